/*
 * Runs the splash screen, which fills stored app data before the main screens open. initView
 * starts two tracks. The ad track may show a background image with a three-second countdown. The
 * data chain sends its requests in a fixed order: system token, terms, about text, home content,
 * the user when logged in, restaurants, favorites when logged in, and articles. Each request is
 * started from the previous one's callback and stores its result in preferences or the local
 * database. Outside invitation mode, both tracks share the isLoadedOrOverTime latch: the first
 * track to finish sets it, and the second opens the next screen. Most failures show a tappable
 * error layout that restarts the chain from the system token.
 */
package com.synolix.mgc.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.common.http.HttpEngineCallback;
import android.common.http.HttpInvokeItem;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.blankj.utilcode.util.ToastUtils;
import com.synolix.mgc.R;
import com.synolix.mgc.appConfig.MGCApplication;
import com.synolix.mgc.entity.FavoriteListEntity;
import com.synolix.mgc.entity.Restaurnat.RestaurantListEntity;
import com.synolix.mgc.entity.SystemConfig.CityInfo;
import com.synolix.mgc.entity.SystemConfig.SystemConfig;
import com.synolix.mgc.invokeItem.ArticleListInvokeItem;
import com.synolix.mgc.invokeItem.FavoriteListInvokeItem;
import com.synolix.mgc.invokeItem.GetUserInvokeItem;
import com.synolix.mgc.invokeItem.HomePageContentInvokeItem;
import com.synolix.mgc.invokeItem.RestaurantListInvokeItem;
import com.synolix.mgc.invokeItem.StartBackgroundInvokeItem;
import com.synolix.mgc.invokeItem.SystemTokenInvokeItem;
import com.synolix.mgc.invokeItem.TextContentInvokeItem;
import com.synolix.mgc.invokeItem.UpdateUserInvokeItem;
import com.synolix.mgc.utils.AppManagerUtils;
import com.synolix.mgc.utils.DateUtils;
import com.synolix.mgc.utils.DbService;
import com.synolix.mgc.utils.JudgeResponseCode;
import com.synolix.mgc.utils.ListUtils;
import com.synolix.mgc.utils.LocationService;
import com.synolix.mgc.utils.PreferencesUtils;
import com.synolix.mgc.utils.StringUtils;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.functions.Consumer;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

import obrevan.mgc.greendao.RestaurantList;

public class LoadingActivity extends BaseActivity {

    private static final int LOADING_BACKGROUND_IMAGE_TIME = 3000;
    /**
     * Two-party latch shared by the ad track (countdown end or no ad) and the data chain (article
     * list loaded). The first party only sets it to true. The second party sees true and
     * navigates, so the next screen opens once, after both are done, whichever finishes first.
     */
    private boolean isLoadedOrOverTime = false;
    private Context mContext;
    /**
     * Loading and error layouts swap visibility: setRequestError and setWhitListError show the
     * error one and hide the loading one, and a tap on the error layout hides it again before
     * retrying.
     */
    private LinearLayout mLinearLayoutLoadingError, mLinearLayoutLoading;
    private TextView mTextViewError,mCountDownTv;
    private Timer loadTimer;
    private ImageView mImageViewBackground, mImageViewError;
    /**
     * Taken from the "relaod" intent extra and false when the extra is absent. When true, the ad
     * track is skipped and initView runs at once instead of after a delay.
     */
    private boolean mIsReload;
    // Read in initData, before the data chain clears it: a first start shows the guide.
    private boolean mIsFirst;
    /**
     * Start is stamped in initView and end in getArticleList. Their difference is sent as the
     * loading_duration analytics value.
     */
    private long mStartTime, mEndTime;
    /**
     * Seconds left on the ad countdown. It is decremented once per timer tick, so from 3 the text
     * reads 2s, 1s and 0s, one second apart.
     */
    private int countDown = 3;
    /**
     * True only while an ad image (bundled default or remote) is shown. The error methods use it
     * to decide whether the error image may cover the screen.
     */
    private boolean hasADView = false;
    private DbService mDbService;
    /**
     * Collects one "step:millis" line per finished request, separated by CRLF, as timing marks for
     * the chain.
     */
    private StringBuilder sbLog = new StringBuilder();

    //子线程更新ui
    private Handler countDownHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Trace from 3: the first tick shows 2s, the second 1s and the third 0s. The third
            // tick also enters the branch below, so the ad lasts about three seconds after the
            // first one-second delay.
            if (countDown >= 0) {
                countDown--;
                mCountDownTv.setText(countDown + "s");
            }
            if (countDown<=0){
                // Data chain already done: this countdown end is the second party of the latch, so
                // it leaves the splash.
                if (isLoadedOrOverTime) {
                    // Stopped here too: a tick before onDestroy would open IndexActivity again.
                    loadTimer.cancel();
                    startActivity(nextScreen(IndexActivity.class));
                    finish();
                } else {
                    // Data not ready yet: mark the ad side as done, stop ticking, and switch the
                    // label to the loading text. getArticleList will see the latch set and
                    // navigate.
                    isLoadedOrOverTime = true;
                    loadTimer.cancel();
                    mCountDownTv.setText(R.string.loading_data);

                }
            }



        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loading);
        // Fullscreen is set after setContentView. The system UI flags below are chosen per API
        // level.
        getWindow().setFlags(//全屏
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // API 17 and 18 get a raw visibility flag value. API 19 and later get immersive sticky
        // mode, which also hides the navigation bar.
        if (Build.VERSION.SDK_INT>16 && Build.VERSION.SDK_INT<19){
            getWindow().getDecorView().setSystemUiVisibility(8);
        }
        else if (Build.VERSION.SDK_INT>=19){//沉浸式粘滞，隐藏状态栏和导航栏
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }

        // initData must run before initView: it sets mIsReload, the language and the current city
        // that the requests and the initView timing read.
        initData();

        // A normal start builds the views and starts the requests 100 ms later on the main looper.
        // A reload does it at once.
        if (!mIsReload) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    initView();
                }
            }, 100);
        } else {
            initView();
        }
    }

    private void getWebsiteDatetime(String url) {
        final String webUrl = url;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    URL url = new URL(webUrl);// 取得资源对象
                    URLConnection uc = url.openConnection();// 生成连接对象
                    uc.connect();// 发出连接
                    long ld = uc.getDate();// 取得网站日期时间
                    final Date nowDate = new Date(ld);// 转换为标准时间
                    new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            SimpleDateFormat format2 = new SimpleDateFormat(
                                    "yyyy-MM-dd HH:mm");//will expired date
                            Date date = null;
                            try {
                                date = format2.parse("2017-05-09 17:10");
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            long time = date.getTime();
                            if (time<=nowDate.getTime()) {
                                Log.i("testTime", "success");
                                System.exit(0);
                            }

                        }
                    });

                } catch (MalformedURLException e1) {
                    e1.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();

    }

    private void initData() {
        // Registers this screen with the app-wide activity list. onDestroy removes it again.
        AppManagerUtils.getInstance().addActivity(this);
        mContext = this;
        // Writes back the stored preview value unchanged.
        PreferencesUtils.setPreview(PreferencesUtils.getPreview());
        mDbService = DbService.getInstance(mContext);
        // isFirst stays true in preferences until getArticleList calls setFirst. This snapshot is
        // what nextScreen relies on.
        mIsFirst = PreferencesUtils.isFirst();
        // On a first start, the language follows the device locale and the city comes from
        // location. Later starts reload the saved language and city and store them again.
        if (mIsFirst) {
            PreferencesUtils.setLanguage(isChineseOfLanguageEnvironment());
            initCurrentCityInfo();
        } else {
            PreferencesUtils.setLanguage(PreferencesUtils.getLanguage());
            PreferencesUtils.setCurrentCityInfo(PreferencesUtils.getCurrentCityInfo());
        }
        Intent intent = getIntent();
        // The extra key is spelled "relaod". Senders must use the same spelling, or the start
        // counts as a normal one.
        if (intent.hasExtra("relaod")) {
            mIsReload = intent.getBooleanExtra("relaod", false);
        }
        // Always stored, so a normal start resets a true value left by an earlier reload.
        PreferencesUtils.setIsReLoad(mIsReload);
        // Runs after setLanguage, so the locale matches the value just chosen above.
        switchLanguage();
    }

    private void initCurrentCityInfo() {
        CityInfo cityInfo = new CityInfo();
        // A known position means location worked: the city name from location is matched against
        // the saved city list.
        if (MGCApplication.getLocationLatLng() != null) {
            String locationCityName = MGCApplication.getLocationCityName();
            // There is no break, so when several entries match, the last matching one in list
            // order wins. Matching is by substring: the located name only has to contain the
            // entry's Chinese name.
            for (CityInfo info : PreferencesUtils.getCityInfoList()) {
                if (locationCityName.contains(info.NameZH)) {
                    cityInfo = info;
                }
            }
                // No entry matched, or the match had no Chinese name: take the city nearest to the
                // current position instead.
                if (StringUtils.isEmpty(cityInfo.NameZH)) {
                    cityInfo = LocationService.getNearestCity();
                }
        } else {
            // No position: a fixed default city with the same string resource for both names and
            // the image marker "default". getSystemToken later replaces the image and names from
            // the server config when the Id matches.
            cityInfo.NameZH = getString(R.string.switch_city_name_shanghai);
            cityInfo.NameEN = getString(R.string.switch_city_name_shanghai);
            cityInfo.Id = "6B70D2A3-8061-F37D-73DB-355134A0521F";
            cityInfo.Image = "default";
        }
        // Saved in every branch, so the data chain always finds a current city whose Id it can
        // match against the config's city list.
        PreferencesUtils.setCurrentCityInfo(cityInfo);
    }

    private void switchLanguage() {
        Resources resources = MGCApplication.mInstance.getResources();
        // false from getLanguage selects English, true selects Chinese. Both the JVM default
        // locale and the application resources are switched, so later getString calls return that
        // language.
        if (!PreferencesUtils.getLanguage()) {
            Locale.setDefault(Locale.ENGLISH);
            Configuration configuration = resources.getConfiguration();
            configuration.locale = Locale.ENGLISH;//设置成英语
            // The application's Resources are updated, not only this activity's, so screens opened
            // afterwards see the same locale.
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        } else {
            Locale.setDefault(Locale.CHINESE);
            Configuration configuration = resources.getConfiguration();
            configuration.locale = Locale.CHINESE;//设置成中文
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }


    }


    @SuppressLint("CheckResult")
    private void initView() {
        // The start mark pairs with mStartTime for the loading duration reported in
        // getArticleList.
        sbLog.append("start:"+System.currentTimeMillis()+"\r\n");
        mStartTime = new Date().getTime();
        mLinearLayoutLoadingError = findViewById(R.id.linear_layout_loading_error);
        mLinearLayoutLoading = findViewById(R.id.linear_layout_loading);
        mTextViewError = findViewById(R.id.text_view_error);
        mImageViewError = findViewById(R.id.image_view_error);
        mLinearLayoutLoading.setVisibility(View.VISIBLE);
        mImageViewBackground = findViewById(R.id.image_view_background);
        mCountDownTv = findViewById(R.id.count_down_tv);

        // The data chain and the ad track start together. They meet only through
        // isLoadedOrOverTime.
        getSystemToken();
        LoadingStartBackground();
        // Retry path: hide the error, ask for both location permissions, and restart the chain
        // from getSystemToken whether permission is granted, denied or the request fails.
        mLinearLayoutLoadingError.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLinearLayoutLoadingError.setVisibility(View.GONE);
                new RxPermissions(LoadingActivity.this)
                        .request(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
                        .subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean granted) throws Exception {
                                if (granted) {
                                    // Granting permission starts map and location setup before the
                                    // retry. Denial only shows a short notice.
                                    MGCApplication.initMap();
                                } else {
                                    ToastUtils.showShort("定位未开启");
                                }
                                getSystemToken();
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                               getSystemToken();
                            }
                        });
            }
        });
    }

    private void LoadingStartBackground(){
        // A reload skips the ad request entirely and counts the ad side as finished at once, so
        // the data chain alone decides when to leave.
        if (mIsReload) {
            hasADView = false;
            setHasADLoadingLayout(hasADView);
            setNotADViewLoaded();
            return;

        }
        StartBackgroundInvokeItem invokeItem = new StartBackgroundInvokeItem();
        // Runs on the shared HTTP engine. The callbacks below update views directly.
        MGCApplication.getGlobalEngine().invokeAsync(invokeItem, 3, true, new HttpEngineCallback() {
            @Override
            public void handleSuccess(HttpInvokeItem netInvokeItem, boolean isCache) {
                StartBackgroundInvokeItem invokeItem = (StartBackgroundInvokeItem) netInvokeItem;
                StartBackgroundInvokeItem.Result result = invokeItem.getOutPut();
                int version = result.status;
                // The status value is stored as the background image version whatever branch
                // follows.
                PreferencesUtils.setStartBackgroundImageVersion(version);
                // An empty image url means no ad, whatever the status.
                if (TextUtils.isEmpty(result.image)) {
                    hasADView = false;
                    setHasADLoadingLayout(hasADView);
                    setNotADViewLoaded();
                } else {
                    // With an image url: status 0 shows the bundled default ad image, status 1
                    // loads the remote url, and any other status counts as no ad. Both ad cases
                    // start the three-second countdown, and the countdown settles the latch.
                    if (result.status == 0) {//default
                        hasADView = true;
                        mImageViewBackground.setImageResource(R.mipmap.icon_ad_default);
                        loadingBackgroundImageTimer();
                    } else if (result.status == 1) {// have
                        hasADView = true;
                        String url = result.image;
                        MGCApplication.getImageLoader().displayImage(url, mImageViewBackground, MGCApplication.getImageLoaderOptions());
                        loadingBackgroundImageTimer();

                    } else {//not have
                        hasADView = false;
                        setNotADViewLoaded();
                    }
                    // With an ad, this hides the loading layout and the error image. Without one,
                    // it leaves the loading layout as it is.
                    setHasADLoadingLayout(hasADView);

                }
            }

            @Override
            public void handleFailure(HttpInvokeItem netInvokeItem, boolean isCache) {
                // A failed ad request is treated like no ad, so splash startup waits only for the
                // data chain.
                hasADView = false;
                setHasADLoadingLayout(hasADView);
                setNotADViewLoaded();

            }
        });

    }

    /**
     * The ad side's half of the latch when no countdown runs: it navigates if the data chain
     * already finished, and otherwise only marks the ad side done.
     */
    private void setNotADViewLoaded() {
        if (isLoadedOrOverTime) {
            startActivity(nextScreen(IndexActivity.class));
            finish();

        } else {
            isLoadedOrOverTime = true;
        }
    }
    /**
     * Only the true case acts. Passing false keeps the loading layout visible under the plain
     * background.
     */
    private void setHasADLoadingLayout(boolean hasADView) {
        if (hasADView) {
            mLinearLayoutLoading.setVisibility(View.GONE);
            mImageViewError.setVisibility(View.GONE);
        }
    }

    private void loadingBackgroundImageTimer() {
        // The timer is reused if it already exists. Once cancelled, a java.util.Timer cannot take
        // new tasks.
        if (loadTimer==null){
            loadTimer = new Timer();
        }


        TimerTask showADViewTask = new TimerTask() {

            @Override
            public void run() {

                Message message = new Message();
                countDownHandler.sendMessage(message);
            }
        };
        // First tick after 1000 ms, then every 1000 ms. Each tick only posts an empty Message, so
        // all countdown logic runs in countDownHandler on the main thread.
        loadTimer.schedule(showADViewTask, 1000, 1000);
        mCountDownTv.setVisibility(View.VISIBLE);
        // Shows the starting value, 3s, before the first tick lowers it.
        mCountDownTv.setText(countDown+"s");
    }


    private void getSystemToken() {
        // isFirst stays true until setFirst near the end of the chain, so each retry on a first
        // start stores the install time again.
        if (PreferencesUtils.isFirst()) {
            PreferencesUtils.setFirstInstallTime(DateUtils.getCurrentDateString());
        }
        PreferencesUtils.isLogin();
        // The token request is keyed by the device UUID kept in preferences.
        SystemTokenInvokeItem invokeItem = new SystemTokenInvokeItem(PreferencesUtils.getUUID());
        MGCApplication.getGlobalEngine().invokeAsync(invokeItem, 3, true, new HttpEngineCallback() {
            @Override
            public void handleSuccess(HttpInvokeItem netInvokeItem, boolean isCache) {

                SystemTokenInvokeItem invokeItem = (SystemTokenInvokeItem) netInvokeItem;
                SystemTokenInvokeItem.Result result = invokeItem.getOutPut();

                // JudgeResponseCode maps the response code to one of the ResponseCallBack methods
                // below. Only successNormal continues the chain.
                new JudgeResponseCode(mContext, result.code, result.message)
                        .setResponseCallBack(new JudgeResponseCode.ResponseCallBack() {
                            @Override
                            public void successNormal() {//system token
                                sbLog.append("getSystemToken:"+System.currentTimeMillis()+"\r\n");
                                // The four "All" filter entries get the localized "all" label
                                // before the config is saved, so filter screens read it already in
                                // the current language.
                                result.systemConfig.AllComfort.setName(getString(R.string.all_restaurant_text));
                                result.systemConfig.AllAreas.setName(getString(R.string.all_restaurant_text));
                                result.systemConfig.AllStar.setName(getString(R.string.all_restaurant_text));
                                result.systemConfig.AllSymbols.setName(getString(R.string.all_restaurant_text));

                                PreferencesUtils.setSystemConfig(result.systemConfig);
                                PreferencesUtils.setTasteUrl(result.systemConfig.taste);
                                List<CityInfo> cityInfoList = PreferencesUtils.getCityInfoList();
                                // The saved city list is cleared and refilled from the fresh
                                // config. Each city is marked selected exactly when its Id equals
                                // the current city's Id.
                                cityInfoList.clear();
                                for (CityInfo info : PreferencesUtils.getSystemConfig().CityInfoList) {
                                    if (info.Id.equals(PreferencesUtils.getCurrentCityInfo().Id)) {
                                        info.isSelected = true;
                                    } else {
                                        info.isSelected = false;
                                    }
                                    cityInfoList.add(info);
                                }
                                PreferencesUtils.setCityInfoList(cityInfoList);
                                CityInfo currentCityInfo = PreferencesUtils.getCurrentCityInfo();
                                // Copies image and names from the config entry with the same Id
                                // onto the current city. This replaces the "default" image and
                                // fallback names set when no location was known.
                                for (CityInfo info : PreferencesUtils.getSystemConfig().CityInfoList) {
                                    if (info.Id.equals(currentCityInfo.Id)) {
                                        currentCityInfo.Image = info.Image;
                                        currentCityInfo.NameZH = info.NameZH;
                                        currentCityInfo.NameEN = info.NameEN;
                                    }
                                }
                                PreferencesUtils.setCurrentCityInfo(currentCityInfo);
                                // Next step of the chain. It runs only after the config and the
                                // city data are saved.
                                getPrivacy();

                            }

                            @Override
                            public void successTokenUnAuthorized() {
                            }

                            @Override
                            public void successError() {
                                setRequestError();

                            }

                            @Override
                            public void successComingSoon() {
                                // The whitelist case shows the server's message text in place of
                                // the retry prompt.
                                setWhitListError(result.message);

                            }

                            @Override
                            public void successTokenExpired() {
                                setRequestError();

                            }
                        });

            }

            @Override
            public void handleFailure(HttpInvokeItem netInvokeItem, boolean isCache) {
                setRequestError();

            }
        });

    }
    private void getFavoriteList(final List<RestaurantListEntity> restaurants) {
        // Runs only for logged-in users; the user id is sent in its toStringD form.
        final FavoriteListInvokeItem invokeItem = new FavoriteListInvokeItem(PreferencesUtils.getUserId().toStringD());
        MGCApplication.getGlobalEngine().invokeAsync(invokeItem, 4, true, new HttpEngineCallback() {
            @Override
            public void handleSuccess(HttpInvokeItem netInvokeItem, boolean isCache) {
                // Cached results are ignored on both success and failure. Only a network answer
                // moves the chain on or shows an error.
                if (isCache) {
                    return;
                }
                FavoriteListInvokeItem invokeItem = (FavoriteListInvokeItem) netInvokeItem;
                final FavoriteListInvokeItem.Result result = invokeItem.getOutPut();

                new JudgeResponseCode(mContext, result.Code, result.Message)
                        .setResponseCallBack(new JudgeResponseCode.ResponseCallBack() {
                            @Override
                            public void successNormal() {
                                // The database writes go to a worker thread, while getArticleList
                                // starts at once. The final navigation can therefore happen before
                                // these writes finish.
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        FavoriteListEntity favoriteListEntity = result.favoriteListEntity;
                                        // The wish and eaten share links are stored before the
                                        // restaurant flags are merged.
                                        PreferencesUtils.setWishListShareLink(favoriteListEntity.wishListShare);
                                        PreferencesUtils.setEatenListShareLink(favoriteListEntity.eatenListShare);
                                        updateWishEaten(favoriteListEntity, restaurants);
                                    }
                                }).start();
                                getArticleList();

                            }

                            @Override
                            public void successTokenUnAuthorized() {

                                // An unauthorized or expired token shows the retry layout.
                                // Retrying restarts the whole chain from getSystemToken.
                                setRequestError();
                            }

                            @Override
                            public void successError() {
                                Toast.makeText(mContext, R.string.net_work_error, Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void successComingSoon() {

                            }

                            @Override
                            public void successTokenExpired() {

                                setRequestError();
                            }
                        });

            }

            @Override
            public void handleFailure(HttpInvokeItem netInvokeItem, boolean isCache) {
                if (isCache) {
                    return;
                }
                Toast.makeText(mContext, R.string.net_work_error, Toast.LENGTH_SHORT).show();
                setRequestError();
            }
        });

    }

    /**
     * Runs on a worker thread. It merges favorites into both the current city's list and the
     * all-city table, then rewrites each table whole.
     */
    private void updateWishEaten(FavoriteListEntity favoriteListEntity, List<RestaurantListEntity> restaurants) {
        for (RestaurantListEntity entity : restaurants) {
            // Ids are compared in upper case, so an entity id "ab12" counts as wished when the
            // wish list holds "AB12". The favorite lists are assumed to hold upper-case ids.
            entity.wish = favoriteListEntity.wishList.contains(entity.id.toStringD().toUpperCase());
            entity.eaten = favoriteListEntity.eatenList.contains(entity.id.toStringD().toUpperCase());
        }
        // The restaurant and filtered tables both get the merged list, and the filter counts are
        // recomputed from it.
        insertToTable(restaurants);
        insertToFilteredTable(restaurants);
        resetFilterCount(restaurants);

        // The all-city table written in getRestaurantList is read back here, so this must run
        // after that insert. Every row gets the same upper-case wish and eaten check before the
        // table is replaced.
        List<RestaurantList> allCityRestaurantList = ListUtils.transAllCityRestaurantToListRestaurant(DbService.loadAllCityRestaurant());
        for (RestaurantList restaurantList : allCityRestaurantList) {
            restaurantList.setWish(favoriteListEntity.wishList.contains(restaurantList.getId().toUpperCase()));
            restaurantList.setEaten(favoriteListEntity.eatenList.contains(restaurantList.getId().toUpperCase()));

        }
        insertAllCityRestaurant(allCityRestaurantList);
    }
    /**
     * Static and public, so it can be called without this activity. It reads the saved
     * SystemConfig, which must hold the "All" star, cuisine, area and symbol entries.
     */
    public static void resetFilterCount(List<RestaurantListEntity> currentCityListViewRestaurantArray) {
        Map<String, String> filterMap = new HashMap<>();
        SystemConfig systemConfig = PreferencesUtils.getSystemConfig();
        // Every filter starts at its "All" entry, written as an upper-case id, so the counts are
        // computed for the unfiltered list.
        filterMap.put("Star", systemConfig.AllStar.getId().toUpperCase());
        filterMap.put("Cuisine", systemConfig.AllCuisines.getId().toUpperCase());
        filterMap.put("Area", systemConfig.AllAreas.getId().toUpperCase());
        List<String> symbolLists = new ArrayList<>();
        symbolLists.add(systemConfig.AllSymbols.getId().toUpperCase());
        ListUtils.updateFilterCount(symbolLists, filterMap, currentCityListViewRestaurantArray, 0, false, false);

    }
    private void getPrivacy() {
        // The terms text is fetched by this content key. getAbout uses the same request type with
        // another key.
        String sourceKey = "content.terms";
        TextContentInvokeItem invokeItem = new TextContentInvokeItem(sourceKey);
        MGCApplication.getGlobalEngine().invokeAsync(invokeItem, 3, true, new HttpEngineCallback() {
            @Override
            public void handleSuccess(HttpInvokeItem netInvokeItem, boolean isCache) {
                TextContentInvokeItem invokeItem = (TextContentInvokeItem) netInvokeItem;
                TextContentInvokeItem.Result result = invokeItem.getOutPut();
                new JudgeResponseCode(mContext, result.Code, result.Message)
                        .setResponseCallBack(new JudgeResponseCode.ResponseCallBack() {
                            @Override
                            public void successNormal() {
                                sbLog.append("getPrivacy:"+System.currentTimeMillis()+"\r\n");
                                // An empty content list stores nothing and leaves any earlier
                                // terms text in place. The chain goes on to getAbout either way.
                                if (result.content.Content.size() > 0) {
                                    String privacy = result.content.Content.get(0).Value;
                                    if (!TextUtils.isEmpty(privacy)) {
                                        PreferencesUtils.setPrivacy(privacy);
                                    }
                                }
                                getAbout();
                            }

                            @Override
                            public void successTokenUnAuthorized() {

                            }

                            @Override
                            public void successError() {
                                setRequestError();
                            }

                            @Override
                            public void successComingSoon() {
                            }

                            @Override
                            public void successTokenExpired() {
                                setRequestError();
                            }
                        });
            }

            @Override
            public void handleFailure(HttpInvokeItem netInvokeItem, boolean isCache) {
                setRequestError();
            }
        });
    }

    private void  getAbout() {
        String sourceKey = "content.about";
        TextContentInvokeItem invokeItem = new TextContentInvokeItem(sourceKey);
        MGCApplication.getGlobalEngine().invokeAsync(invokeItem, 3, true, new HttpEngineCallback() {
            @Override
            public void handleSuccess(HttpInvokeItem netInvokeItem, boolean isCache) {
                TextContentInvokeItem invokeItem = (TextContentInvokeItem) netInvokeItem;
                TextContentInvokeItem.Result result = invokeItem.getOutPut();
                new JudgeResponseCode(mContext, result.Code, result.Message)
                        .setResponseCallBack(new JudgeResponseCode.ResponseCallBack() {
                            @Override
                            public void successNormal() {
                                sbLog.append("getAbout:"+System.currentTimeMillis()+"\r\n");
                                // entry 0 is the text, entry 1 the image url
                                if (result.content.Content.size() > 1) {
                                    String about = result.content.Content.get(0).Value;
                                    String aboutImageUrl = result.content.Content.get(1).Value;
                                    if (!StringUtils.isEmpty(about) && !StringUtils.isEmpty(aboutImageUrl)) {
                                        PreferencesUtils.setAbout(about);
                                        PreferencesUtils.setAboutImageUrl(aboutImageUrl);
                                    } else {
                                        setRequestError();
                                    }
                                } else {
                                    setRequestError();
                                }

                                // Runs after both outcomes above.
                                getHomePageData();
                            }

                            @Override
                            public void successTokenUnAuthorized() {

                            }

                            @Override
                            public void successError() {
                                setRequestError();

                            }

                            @Override
                            public void successComingSoon() {

                            }

                            @Override
                            public void successTokenExpired() {
                                setRequestError();

                            }
                        });
            }

            @Override
            public void handleFailure(HttpInvokeItem netInvokeItem, boolean isCache) {
                setRequestError();
            }
        });
    }
    /**
     * Shared error display for the whole chain. The error image is shown only when no ad image
     * fills the background, and the loading layout is swapped for the tappable error layout.
     */
    public void setRequestError() {

        if (!hasADView) {
            mImageViewError.setVisibility(View.VISIBLE);
        }
        mTextViewError.setText(R.string.click_restart);
        mLinearLayoutLoadingError.setVisibility(View.VISIBLE);
        mLinearLayoutLoading.setVisibility(View.GONE);

    }
    /**
     * The server message replaces the retry text at size 20. The error image stays hidden when
     * there is no ad.
     */
    private void setWhitListError(String message) {

        if (!hasADView) {
            mImageViewError.setVisibility(View.GONE);
        }
        mTextViewError.setText(message);
        mTextViewError.setTextSize(20);
        mLinearLayoutLoadingError.setVisibility(View.VISIBLE);
        mLinearLayoutLoading.setVisibility(View.GONE);

    }




    private void getHomePageData() {

        HomePageContentInvokeItem homePageItem = new HomePageContentInvokeItem();
        MGCApplication.getGlobalEngine().invokeAsync(homePageItem, 3, true, new HttpEngineCallback() {
            @Override
            public void handleSuccess(HttpInvokeItem netInvokeItem, boolean isCache) {
                HomePageContentInvokeItem item = (HomePageContentInvokeItem) netInvokeItem;
                HomePageContentInvokeItem.Result result = item.getOutPut();
                new JudgeResponseCode(mContext, result.code, result.message)
                        .setResponseCallBack(new JudgeResponseCode.ResponseCallBack() {
                            @Override
                            public void successNormal() {
                                sbLog.append("getHomePageData:"+System.currentTimeMillis()+"\r\n");
                                // Home content is stored before branching. A logged-in user first
                                // refreshes the user record, and getUserData then calls
                                // getRestaurantList.
                                PreferencesUtils.setHomePageContent(result.homePageContent);
                                boolean login = PreferencesUtils.isLogin();
                                if (login) {
                                    getUserData();
                                } else {
                                    getRestaurantList();
                                }
                            }

                            @Override
                            public void successTokenUnAuthorized() {

                            }

                            @Override
                            public void successError() {
                                setRequestError();
                            }

                            @Override
                            public void successComingSoon() {

                            }

                            @Override
                            public void successTokenExpired() {
                                setRequestError();

                            }
                        });
            }

            @Override
            public void handleFailure(HttpInvokeItem netInvokeItem, boolean isCache) {
                setRequestError();
            }
        });

    }

    private void getRestaurantList() {
        sbLog.append("getRestaurantList start:"+System.currentTimeMillis()+"\r\n");
        RestaurantListInvokeItem invokeItem = new RestaurantListInvokeItem();
        MGCApplication.getGlobalEngine().invokeAsync(invokeItem, 3, true, new HttpEngineCallback() {
            @Override
            public void handleSuccess(HttpInvokeItem netInvokeItem, boolean isCache) {
                RestaurantListInvokeItem invokeItem = (RestaurantListInvokeItem) netInvokeItem;
                RestaurantListInvokeItem.Result result = invokeItem.getOutPut();
                new JudgeResponseCode(mContext, result.code, result.message)
                        .setResponseCallBack(new JudgeResponseCode.ResponseCallBack() {
                            @Override
                            public void successNormal() {
                                sbLog.append("getRestaurantList end:"+System.currentTimeMillis()+"\r\n");
                                // Response entities are converted to database rows, and the
                                // all-city table is replaced on the callback thread. The current
                                // city's rows are then queried back and converted to list entities
                                // for the per-city tables.
                                List<RestaurantList> restaurantLists = ListUtils.transListEntitiesToLists(result.listEntities);
                                insertAllCityRestaurant(restaurantLists);
                                List<RestaurantListEntity> currentCityListViewRestaurantArray = ListUtils.transListsToListEntities(DbService.queryAllCityRestaurantByCityId(PreferencesUtils.getCurrentCityInfo().Id));
                                // Logged in: favorites are merged before the per-city tables are
                                // written. Logged out: the tables are written on a worker thread
                                // while getArticleList starts in parallel.
                                if (PreferencesUtils.isLogin())
                                {
                                    getFavoriteList(currentCityListViewRestaurantArray);

                                } else{
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            insertToTable(currentCityListViewRestaurantArray);
                                            insertToFilteredTable(currentCityListViewRestaurantArray);
                                            resetFilterCount(currentCityListViewRestaurantArray);
                                        }
                                    }).start();

                                    getArticleList();

                                }

                            }

                            @Override
                            public void successTokenUnAuthorized() {

                            }

                            @Override
                            public void successError() {
                                setRequestError();
                            }

                            @Override
                            public void successComingSoon() {

                            }

                            @Override
                            public void successTokenExpired() {
                                setRequestError();

                            }
                        });
            }

            @Override
            public void handleFailure(HttpInvokeItem netInvokeItem, boolean isCache) {
                setRequestError();
            }
        });
    }

    private void getUserData() {
        // The user id is sent upper-cased here, unlike the favorites request.
        GetUserInvokeItem getUserInvokeItem = new GetUserInvokeItem(PreferencesUtils.getUserId().toStringD().toUpperCase());
        MGCApplication.getGlobalEngine().invokeAsync(getUserInvokeItem, 3, true, new HttpEngineCallback() {
            @Override
            public void handleSuccess(HttpInvokeItem netInvokeItem, boolean isCache) {
                GetUserInvokeItem invokeItem = (GetUserInvokeItem) netInvokeItem;
                GetUserInvokeItem.Result result = invokeItem.getOutPut();
                new JudgeResponseCode(mContext, result.Code, result.Message)
                        .setResponseCallBack(new JudgeResponseCode.ResponseCallBack() {
                            @Override
                            public void successNormal() {
                                sbLog.append("getUserData:"+System.currentTimeMillis()+"\r\n");
                                // The user is stored first, and the restaurant request starts
                                // before the optional update below.
                                PreferencesUtils.setUser(result.user);
                                getRestaurantList();
                                // When a position is known now but the stored city still equals
                                // the no-location-permission text, the user is sent back to the
                                // server. The callback is null, so the result is not awaited and
                                // does not affect the chain.
                                if (MGCApplication.getLocationLatLng() != null && result.user.City.equals(getString(R.string.sensors_no_location_permission))) {
                                    UpdateUserInvokeItem updateUserInvokeItem = new UpdateUserInvokeItem(result.user);
                                    MGCApplication.getGlobalEngine().invokeAsync(updateUserInvokeItem, 3, true, null);
                                }

                            }

                            @Override
                            public void successTokenUnAuthorized() {
                                setRequestError();

                            }

                            @Override
                            public void successError() {
                                setRequestError();

                            }

                            @Override
                            public void successComingSoon() {

                            }

                            @Override
                            public void successTokenExpired() {
                                setRequestError();

                            }
                        });
            }

            @Override
            public void handleFailure(HttpInvokeItem netInvokeItem, boolean isCache) {
                setRequestError();

            }
        });
    }



    /**
     * Each insert helper deletes the whole table before saving, so the table afterwards holds
     * exactly the given list.
     */
    private void insertToTable(List<RestaurantListEntity> list) {
        mDbService.deleteAllRestaurant();
        mDbService.saveRestaurants(ListUtils.transListEntitiesToLists(list));
    }

    private void insertAllCityRestaurant(List<RestaurantList> restaurantLists) {
        mDbService.deleteAllCityRestaurant();
        mDbService.saveAllCityRestaurant(restaurantLists);
    }

    private void insertToFilteredTable(List<RestaurantListEntity> list) {
        mDbService.deleteAllFilteredRestaurant();
        mDbService.saveFilteredRestaurants(ListUtils.transListEntitiesToLists(list));
    }

    private void getArticleList() {

        ArticleListInvokeItem invokeItem = new ArticleListInvokeItem();
        MGCApplication.getGlobalEngine().invokeAsync(invokeItem, 3, true, new HttpEngineCallback() {
            @Override
            public void handleSuccess(HttpInvokeItem netInvokeItem, boolean isCache) {
                ArticleListInvokeItem invokeItem = (ArticleListInvokeItem) netInvokeItem;
                ArticleListInvokeItem.Result result = invokeItem.getOutPut();
                new JudgeResponseCode(mContext, result.code, result.message)
                        .setResponseCallBack(new JudgeResponseCode.ResponseCallBack() {
                            @Override
                            public void successNormal() {
                                // Last step of the chain. It records the timing, stores the
                                // articles, and then resolves navigation.
                                sbLog.append("getArticleList:"+System.currentTimeMillis()+"\r\n");
                                try {
                                    JSONObject properties = new JSONObject();
                                    // A loading-time event is tracked with a fixed property value.
                                    // A JSON error only prints a stack trace and the step goes on.
                                    properties.put("loading_time", "loading_time_Test");
                                    MGCApplication.sensorTrackEvent(properties, "Loading_Time");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                PreferencesUtils.setArticleList(result.listEntities);
                                mEndTime = new Date().getTime();
                                // Loading duration in milliseconds from initView to here, sent to
                                // analytics as an event value.
                                int duration = (int) mEndTime - (int) mStartTime;
                                MobclickAgent.onEventValue(mContext, "loading_duration", null, duration);
                                // Marks the first start as done in preferences. nextScreen still
                                // uses the mIsFirst snapshot, so a first start still leads to the
                                // guide.
                                PreferencesUtils.setFirst();
                                // Invitation mode leaves at once without waiting for the ad
                                // countdown. Otherwise the data side takes its turn on the
                                // isLoadedOrOverTime latch.
                                if (PreferencesUtils.getSystemConfig().InvitationMode) {
                                    startActivity(nextScreen(InvitationActivity.class));
                                    finish();
                                } else {
                                    if (isLoadedOrOverTime) {
                                        startActivity(nextScreen(IndexActivity.class));
                                        finish();
                                    } else {
                                        isLoadedOrOverTime = true;
                                    }
                                }


                            }

                            @Override
                            public void successTokenUnAuthorized() {

                            }

                            @Override
                            public void successError() {
                                setRequestError();

                            }

                            @Override
                            public void successComingSoon() {

                            }

                            @Override
                            public void successTokenExpired() {
                                setRequestError();


                            }
                        });
            }

            @Override
            public void handleFailure(HttpInvokeItem netInvokeItem, boolean isCache) {
                setRequestError();

            }
        });

    }


    /**
     * The screen the splash leaves for. On the first start the guide comes in its place and leaves
     * for the invitation gate in invitation mode, else for the home.
     */
    private Intent nextScreen(Class<?> screen) {
        if (mIsFirst) {
            return new Intent(getApplication(), GuideActivity.class)
                    .putExtra("hasInvitation", PreferencesUtils.getSystemConfig().InvitationMode);
        }
        return new Intent(getApplication(), screen);
    }

    private boolean isChineseOfLanguageEnvironment() {
        // Takes the language code of the current resources locale. For example "zh" returns true
        // and "en" returns false.
        String language = getResources().getConfiguration().locale.getLanguage();
        return language.endsWith("zh");
    }




    @Override
    protected void onPause() {
        super.onPause();
        // Push and analytics page tracking are paired with onResume, so a page session is only
        // counted while the splash is visible.
        JPushInterface.onPause(mContext);
        MobclickAgent.onPageEnd("LoadingActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        JPushInterface.onResume(mContext);
        MobclickAgent.onPageStart("LoadingActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManagerUtils.getInstance().remove(this);
        // Stops countdown ticks that would otherwise reach the handler after the screen is gone.
        if(loadTimer!=null){
            loadTimer.cancel();
        }
        loadTimer = null;
        // Reset with the timer, so no later latch check on this instance counts as a party already
        // done.
        isLoadedOrOverTime = false;
    }
}
