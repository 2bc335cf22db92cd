/*
 * The instance side and the static side are independent. The static side keeps one LocationManager
 * and one LocationListener in static fields, guarded by the synchronized start and stop. Each fix
 * the listener gets goes to report, which looks up the address on a worker thread, shifts the
 * coordinates with wgs84ToGcj02 and calls the caller's listener on the main thread. getNearestCity
 * and setLocationView only read the position held by MGCApplication, which nothing here sets.
 */
package com.synolix.mgc.utils;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.synolix.mgc.appConfig.MGCApplication;
import com.synolix.mgc.entity.SystemConfig.CityInfo;

import java.util.List;
import java.util.Locale;

/**
 * Location for the app, a plain class and not an Android Service. An instance opens an outside
 * map app at one place ("lng,lat" plus its address). The static part finds the device position
 * with Android's LocationManager (start/stop, reported through OnLocationListener), and answers
 * from the position MGCApplication holds: whether to show a distance row and which supported
 * city is nearest.
 *
 * Positions are reported in the GCJ-02 datum, the one of the restaurants' coordinateAmap, so
 * distances between the two come out right.
 */
public class LocationService {

    /** Receives each new position with the province and city found for it ("" when unknown). */
    public interface OnLocationListener {
        void onLocation(LatLng latLng, String province, String city);
    }

    /** Updates at most once a minute, and only after a move of 100 m. */
    private static final long MIN_UPDATE_MILLIS = 60 * 1000;
    private static final float MIN_UPDATE_METRES = 100;

    /**
     * The supported cities, as name/ID pairs of Tag with their position (GCJ-02) and English name.
     */
    private static final String[][] CITY_NAMES = {
            {Tag.SHANGHAI, Tag.SHANGHAI_ID, "Shanghai"},
            {Tag.GUANGZHOU, Tag.GUANGZHOU_ID, "Guangzhou"},
            {Tag.HONGKONG, Tag.HONGKONG_ID, "Hong Kong"},
            {Tag.MACAU, Tag.MACAU_ID, "Macau"},
            {Tag.TAIPEI, Tag.TAIPEI_ID, "Taipei"},
    };
    /**
     * Rows of {latitude, longitude} in the same order as CITY_NAMES. The two arrays are matched by
     * index, so a city added to one must go into the other at the same place, and index 0 is the
     * fallback city.
     */
    private static final double[][] CITY_POSITIONS = {
            {31.2304, 121.4737},
            {23.1291, 113.2644},
            {22.2793, 114.1628},
            {22.1987, 113.5439},
            {25.0330, 121.5654},
    };

    /**
     * Static so that stop can remove the listener start registered, whoever calls it. stop clears
     * only the listener and keeps the manager.
     */
    private static LocationManager sLocationManager;
    private static LocationListener sLocationListener;

    private final Context mContext;
    private final String mCoordinate;
    private final String mAddress;

    /**
     * @param coordinate "longitude,latitude"
     */
    public LocationService(Context context, String coordinate, String address) {
        mContext = context;
        mCoordinate = coordinate;
        mAddress = address;
    }

    /**
     * Opens a map app at the place. Without one that takes geo: links, the Amap web page of the
     * place opens in the browser.
     */
    public void jumpMaps() {
        // The coordinate string must contain a comma, longitude first; without one, parts[1]
        // throws ArrayIndexOutOfBoundsException.
        String[] parts = mCoordinate.split(",");
        String longitude = parts[0].trim();
        String latitude = parts[1].trim();
        String label = mAddress == null ? "" : mAddress;
        // A geo URI takes latitude first, so the parts are swapped: "121.47,31.23" becomes
        // geo:31.23,121.47?q=31.23,121.47(label), where the q point carries the label for the map
        // pin.
        Uri geo = Uri.parse("geo:" + latitude + "," + longitude + "?q=" + latitude + "," + longitude
                + "(" + Uri.encode(label) + ")");
        Intent intent = new Intent(Intent.ACTION_VIEW, geo);
        // Starting an activity from a context that is not an activity needs
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(mContext instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            mContext.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // The web link keeps the longitude-first order of the stored coordinate. The label is
            // URI-encoded in both links.
            Uri web = Uri.parse("https://uri.amap.com/marker?position=" + longitude + "," + latitude
                    + "&name=" + Uri.encode(label) + "&coordinate=gaode");
            Intent webIntent = new Intent(Intent.ACTION_VIEW, web);
            if (!(mContext instanceof Activity)) {
                webIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            // If no browser can open the link either, the exception is caught and nothing opens.
            try {
                mContext.startActivity(webIntent);
            } catch (ActivityNotFoundException ignored) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows the distance row when there is a position to measure from, and hides it otherwise.
     */
    public static void setLocationView(View view) {
        // Both the permission and a stored position are needed. A position still stored after the
        // permission is revoked does not show the row.
        if (hasLocationPermission() && MGCApplication.getLocationLatLng() != null) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    public static boolean hasLocationPermission() {
        // Uses the application instance, so it can be called without a context. Either the fine or
        // the coarse permission is enough.
        Context context = MGCApplication.mInstance;
        return context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The supported city nearest to the current position, as the saved city list has it when it
     * lists that city. Without a position this is the first city, Shanghai.
     */
    public static CityInfo getNearestCity() {
        LatLng current = MGCApplication.getLocationLatLng();
        int nearest = 0;
        if (current != null) {
            // Measures the straight-line distance from DistanceUtil to each city. The strict
            // less-than keeps the earlier city on a tie, and a position exactly at Macau's row
            // gives distance 0 and picks Macau.
            double nearestDistance = Double.MAX_VALUE;
            for (int i = 0; i < CITY_POSITIONS.length; i++) {
                double distance = DistanceUtil.getDistance(current, new LatLng(CITY_POSITIONS[i][0], CITY_POSITIONS[i][1]));
                if (distance < nearestDistance) {
                    nearestDistance = distance;
                    nearest = i;
                }
            }
        }
        // Only the chosen city's ID is used to search the saved list; when a match is found, its
        // names come from there.
        String id = CITY_NAMES[nearest][1];
        List<CityInfo> cityInfoList = PreferencesUtils.getCityInfoList();
        if (cityInfoList != null) {
            for (CityInfo info : cityInfoList) {
                // IDs match ignoring case.
                if (id.equalsIgnoreCase(info.Id)) {
                    return info;
                }
            }
        }
        // Built from the local table when the saved list is missing or lacks the city, with the
        // image set to "default".
        CityInfo cityInfo = new CityInfo();
        cityInfo.Id = id;
        cityInfo.NameZH = CITY_NAMES[nearest][0];
        cityInfo.NameEN = CITY_NAMES[nearest][2];
        cityInfo.Image = "default";
        return cityInfo;
    }

    /**
     * Starts locating with the network and GPS providers that are on, and reports the last known
     * position at once when there is one. Needs the location permission; without it nothing is
     * reported. A second call replaces the listener of the first.
     */
    public static synchronized void start(Context context, final OnLocationListener listener) {
        // Removes any earlier listener first, so at most one set of updates is registered at a
        // time.
        stop();
        // The listener and the worker threads hold the application context, not the caller's
        // activity.
        final Context appContext = context.getApplicationContext();
        sLocationManager = (LocationManager) appContext.getSystemService(Context.LOCATION_SERVICE);
        // Without a manager nothing is registered, and the listener field stays null after the
        // stop above.
        if (sLocationManager == null) {
            return;
        }
        sLocationListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                report(appContext, location, listener);
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        };
        Location lastKnown = null;
        // Network comes before GPS. One listener serves both, so fixes from both providers arrive
        // through it and each is reported separately.
        for (String provider : new String[]{LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER}) {
            try {
                if (!sLocationManager.isProviderEnabled(provider)) {
                    continue;
                }
                // Callbacks go to the main looper, so onLocationChanged runs on the UI thread;
                // report then moves the address lookup off it.
                sLocationManager.requestLocationUpdates(provider, MIN_UPDATE_MILLIS, MIN_UPDATE_METRES,
                        sLocationListener, Looper.getMainLooper());
                Location location = sLocationManager.getLastKnownLocation(provider);
                // Keeps the newer of the last-known fixes by their time: a network fix from time
                // 1000 and a GPS fix from time 2000 leave the GPS one.
                if (location != null && (lastKnown == null || location.getTime() > lastKnown.getTime())) {
                    lastKnown = location;
                }
            } catch (SecurityException e) {
                // No location permission: nothing to report.
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                // The device has no such provider.
                e.printStackTrace();
            }
        }
        // Reported at once so the caller gets a position before the first live update, though it
        // may be old.
        if (lastKnown != null) {
            report(appContext, lastKnown, listener);
        }
    }

    public static synchronized void stop() {
        // There is nothing to remove when start never registered a listener.
        if (sLocationManager != null && sLocationListener != null) {
            sLocationManager.removeUpdates(sLocationListener);
        }
        // Cleared so a second stop call removes nothing. The manager is kept and replaced on the
        // next start.
        sLocationListener = null;
    }

    /**
     * Looks up province and city off the UI thread (Chinese names, which the city names of the
     * config are matched against) and reports on the UI thread.
     */
    private static void report(final Context context, final Location location, final OnLocationListener listener) {
        // Created on the calling thread but bound to the main looper, so the post below runs on
        // the UI thread.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                String province = "";
                String city = "";
                // Without a Geocoder service both names stay empty, and the position is still
                // reported.
                if (Geocoder.isPresent()) {
                    try {
                        List<Address> addresses = new Geocoder(context, Locale.CHINA)
                                .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                        if (addresses != null && !addresses.isEmpty()) {
                            Address address = addresses.get(0);
                            province = address.getAdminArea() == null ? "" : address.getAdminArea();
                            // A missing locality falls back to the province, so both strings are
                            // non-null and city is empty only when province is.
                            city = address.getLocality() == null ? province : address.getLocality();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The datum shift comes after the address lookup, which uses the raw fix; the
                // listener only ever sees shifted coordinates.
                final LatLng latLng = wgs84ToGcj02(location.getLatitude(), location.getLongitude());
                final String foundProvince = province;
                final String foundCity = city;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onLocation(latLng, foundProvince, foundCity);
                    }
                });
            }
        }).start();
    }

    /**
     * GPS (WGS-84) to the GCJ-02 datum that Amap coordinates use inside China; other places keep
     * their coordinates.
     */
    static LatLng wgs84ToGcj02(double latitude, double longitude) {
        // A plain rectangle test on latitude and longitude. A point at 51.5, -0.1 has a longitude
        // below 72.004 and is returned unchanged, while a point at 25.0, 121.5 falls inside and is
        // shifted.
        if (longitude < 72.004 || longitude > 137.8347 || latitude < 0.8293 || latitude > 55.8271) {
            return new LatLng(latitude, longitude);
        }
        final double a = 6378245.0;
        final double ee = 0.00669342162296594323;
        // x and y measure the position from longitude 105 and latitude 35; both offset series
        // below are built from them.
        double x = longitude - 105.0;
        double y = latitude - 35.0;
        double dLat = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x))
                + (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0
                + (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0
                + (160.0 * Math.sin(y / 12.0 * Math.PI) + 320 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0;
        double dLng = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x))
                + (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0
                + (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0
                + (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
        // The series values become degree offsets by dividing by lengths that depend on the
        // latitude through its sine and cosine. The result is the input plus those offsets.
        double radLat = latitude / 180.0 * Math.PI;
        double magic = Math.sin(radLat);
        magic = 1 - ee * magic * magic;
        double sqrtMagic = Math.sqrt(magic);
        dLat = (dLat * 180.0) / ((a * (1 - ee)) / (magic * sqrtMagic) * Math.PI);
        dLng = (dLng * 180.0) / (a / sqrtMagic * Math.cos(radLat) * Math.PI);
        return new LatLng(latitude + dLat, longitude + dLng);
    }
}
