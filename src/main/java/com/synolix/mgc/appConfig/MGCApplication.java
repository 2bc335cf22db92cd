/*
 * Starts the app's shared services once per process in onCreate and then serves them through
 * static getters, so every static method here assumes onCreate has already set mInstance. Backend
 * requests take their base URL from getBackendUrl and their token from the stored SystemConfig.
 * getGlobalEngine re-reads that token on every call, and getRequestBody puts it into each request
 * map. The third-party engines, the database session and the location fields are created lazily
 * and kept in static fields for the life of the process. Location arrives asynchronously: initMap
 * stores each fix in the static fields and then broadcasts Tag.ACTION_LOCATION.
 */
package com.synolix.mgc.appConfig;

import android.app.Application;
import android.common.AuthorizationFailedListener;
import android.common.Guid;
import android.common.Heart;
import android.common.http.HttpCacheDb;
import android.common.http.HttpEngine;
import android.common.http.HttpInvokeContext;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.Log;

import com.baidu.mapapi.model.LatLng;
import com.belrovio.ContextHolder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.synolix.mgc.R;
import com.synolix.mgc.entity.SystemConfig.SystemConfig;
import com.synolix.mgc.utils.LocationService;
import com.synolix.mgc.utils.PreferencesUtils;
import com.synolix.mgc.utils.Tag;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import obrevan.mgc.greendao.DaoMaster;
import obrevan.mgc.greendao.DaoSession;
import torlaren.com.httpbase.HttpApiUrl;

/**
 * The application: starts the app's shared parts (preferences, storage, HTTP cache, image loader,
 * Retrofit base URL) and holds what the screens share (HTTP engines, request fields, location).
 * The backend's root comes from the system property "mgc.backend", else from R.string.backend_url.
 */
public class MGCApplication extends Application {

    private static final String TAG = "MGCApplication";

    /**
     * Set first in onCreate. getBackendUrl, getVersion and initMap dereference it, so calling them
     * before onCreate throws a NullPointerException.
     */
    public static MGCApplication mInstance;

    /** WeChat open platform app id and secret; set the registered ones here. */
    public static final String WX_APP_ID = "wx_app_id";
    public static final String WX_SECRET = "wx_app_secret";

    /**
     * Built lazily by their getters and kept for the whole process. onCreate clears globalEngine
     * so that it is rebuilt with the backend URL read at that start.
     */
    private static HttpEngine globalEngine;
    private static HttpEngine weChatEngine;
    private static HttpEngine weBoEngine;
    private static DaoSession daoSession;
    private static Handler handler;

    /**
     * Written only by the location callback in initMap; all four stay null until the first fix
     * arrives.
     */
    private static LatLng locationLatLng;
    private static String locationCityName;
    private static String locationProvince;
    private static String locationCity;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        // Must run before getUUID below and before anything that reads preferences, including the
        // token lookup behind getGlobalEngine and getRequestBody.
        PreferencesUtils.init(this);
        // A new id is generated only when the stored one is empty, so later starts keep the same
        // value.
        if (PreferencesUtils.getUUID().isEmpty()) {
            // The install's own id, which system.token sends as "uuid".
            PreferencesUtils.setUUID(Guid.newGuid().toStringD());
        }
        ContextHolder.Companion.setApplication(this);
        Heart.initialize(this, getString(R.string.app_name));
        HttpCacheDb.init(this);
        // Needs mInstance, set above, because getBackendUrl falls back to a string resource.
        // Retrofit services such as BandBannerApi resolve their relative paths against this base.
        HttpApiUrl.Companion.setBaseUrl(getBackendUrl());
        // Drops any engine or session left in the static fields so that they are rebuilt lazily on
        // next use.
        globalEngine = null;
        daoSession = null;
        // The ImageLoader singleton outlives this object, so it is configured only when it has not
        // been configured yet in this process.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        }
        // Without the permission no location request starts here, and the location getters return
        // null until initMap runs.
        if (checkCallingOrSelfPermission(android.Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            initMap();
        }
    }

    /**
     * Root of the backend and of the Retrofit API, ending in "/"; of the image upload too when
     * "mgc.backend" is given.
     */
    public static String getBackendUrl() {
        String url = System.getProperty("mgc.backend");
        // An empty property counts as absent, the same as a missing one.
        if (url == null || url.isEmpty()) {
            url = mInstance.getString(R.string.backend_url);
        }
        // Example: a value ending in "api" becomes "api/", while one already ending in "/" is
        // returned unchanged.
        return url.endsWith("/") ? url : url + "/";
    }

    /** Engine of the app's backend; it always carries the token of the current system config. */
    public static HttpEngine getGlobalEngine() {
        // Created once with the token of that moment. setAccessToken below refreshes it on each
        // call, so a stored SystemConfig that is replaced at login or logout takes effect on the
        // next request without rebuilding the engine.
        if (globalEngine == null) {
            globalEngine = new HttpEngine(getBackendUrl(), getToken(), new AuthorizationFailedListener() {
                // A failed authorization is only logged; this listener gives the request's caller
                // no other signal.
                @Override
                public void onAuthorizationFailed(HttpEngine engine, HttpInvokeContext context) {
                    Log.w(TAG, "authorization failed");
                }
            });
        }
        globalEngine.setAccessToken(getToken());
        return globalEngine;
    }

    public static HttpEngine getWeChatEngine() {
        // The base URL can be overridden by the mgc.wechat system property, but the property is
        // read only at first creation. The engine has no token and no authorization listener;
        // getWeBoEngine works the same way with mgc.weibo.
        if (weChatEngine == null) {
            weChatEngine = new HttpEngine(System.getProperty("mgc.wechat", "https://api.weixin.qq.com/sns"), "", null);
        }
        return weChatEngine;
    }

    public static HttpEngine getWeBoEngine() {
        if (weBoEngine == null) {
            weBoEngine = new HttpEngine(System.getProperty("mgc.weibo", "https://api.weibo.com"), "", null);
        }
        return weBoEngine;
    }

    private static String getToken() {
        SystemConfig config = PreferencesUtils.getSystemConfig();
        // Returns an empty string rather than null when no config is stored or the config has no
        // token, so the value can go straight into request maps and the engine.
        return config == null || config.Token == null ? "" : config.Token;
    }

    /** The common request fields with the token; each call gets its own map to add to. */
    public static Map<String, String> getRequestBody() {
        Map<String, String> body = getRequestBodyWithoutToken();
        // Sent as an empty string when no token is stored, so the key is always present.
        body.put("token", getToken());
        return body;
    }

    /** The common request fields: language, preview mode, city and client. */
    public static Map<String, String> getRequestBodyWithoutToken() {
        Map<String, String> body = new HashMap<String, String>();
        // A true language flag gives "zh" and a false one gives "en".
        body.put("lang", PreferencesUtils.getLanguage() ? "zh" : "en");
        body.put("preview", PreferencesUtils.getPreview() ? "1" : "0");
        // The city key is left out entirely, rather than sent empty, when no city is chosen or the
        // chosen city has no id.
        if (PreferencesUtils.getCurrentCityInfo() != null && PreferencesUtils.getCurrentCityInfo().Id != null) {
            body.put("city", PreferencesUtils.getCurrentCityInfo().Id);
        }
        body.put("platform", "android");
        // An empty string when the package info cannot be read; see getVersion.
        body.put("version", getVersion());
        return body;
    }

    public static ImageLoader getImageLoader() {
        return ImageLoader.getInstance();
    }

    public static DisplayImageOptions getImageLoaderOptions() {
        // Each call builds a new options object. Images are cached in memory and on disk and
        // rotated by their EXIF orientation.
        return new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();
    }

    /** The face that star and symbol glyphs are drawn with. */
    public static Typeface getTypeFace() {
        return Typeface.DEFAULT;
    }

    /** The current position, or null while there is no fix. */
    public static LatLng getLocationLatLng() {
        return locationLatLng;
    }

    public static String getLocationCityName() {
        return locationCityName;
    }

    public static String getLocationProvince() {
        return locationProvince;
    }

    public static String getLocationCity() {
        return locationCity;
    }

    /** Starts locating once the location permission is granted. */
    public static void initMap() {
        // Each call passes a new listener to LocationService.start, and every fix it reports
        // overwrites the stored values.
        LocationService.start(mInstance, new LocationService.OnLocationListener() {
            @Override
            public void onLocation(LatLng latLng, String province, String city) {
                // Keeps the fix and tells the screens that wait for it.
                locationLatLng = latLng;
                locationProvince = province;
                locationCity = city;
                // The city name holds the same value as the city.
                locationCityName = city;
                // Broadcast only after all four fields are written, so receivers that call the
                // getters read the new fix.
                mInstance.sendBroadcast(new Intent(Tag.ACTION_LOCATION));
            }
        });
    }

    /** Analytics: records the event in the log. */
    public static void sensorTrackEvent(JSONObject properties, String event) {
        // Events go only to the debug log and are sent nowhere else.
        Log.d(TAG, "track " + event + " " + properties);
    }

    public static String getVersion() {
        try {
            // Returns the versionName of this package; NameNotFoundException gives "" instead.
            return mInstance.getPackageManager().getPackageInfo(mInstance.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static void setHandler(Handler weChatHandler) {
        // Only stores the handler; the field is shared by the whole process until it is replaced.
        handler = weChatHandler;
    }

    public static Handler getHandler() {
        return handler;
    }

    public static DaoSession getDaoSession(Context context) {
        if (daoSession == null) {
            // Uses the application context so that the session keeps no activity alive. greenDAO's
            // DevOpenHelper drops and recreates all tables when the schema version rises.
            DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context.getApplicationContext(), "mgc.db", null);
            // Opened once and kept for the process; onCreate clears the field.
            daoSession = new DaoMaster(helper.getWritableDatabase()).newSession();
        }
        return daoSession;
    }
}
