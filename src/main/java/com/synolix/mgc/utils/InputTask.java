/*
 * Each onSearch call takes a new number from a static counter, runs the Geocoder lookup on a fresh
 * thread and posts the result to the main looper. Only the call that still holds the latest number
 * reaches the adapter. The lookup first tries a box around MGCApplication's current position, then
 * falls back to a search with no bounds, and turns each Geocoder Address into an AddressBean.
 */
package com.synolix.mgc.utils;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.synolix.mgc.adapter.SearchLocationResultAdapter;
import com.synolix.mgc.appConfig.MGCApplication;
import com.synolix.mgc.entity.AddressBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The place search of the address picker: looks the keyword up with the platform Geocoder off the
 * UI thread and hands the places to the result adapter as AddressBeans. A search started later
 * wins: the results of an older one that comes back after it are dropped.
 */
public class InputTask {

    /**
     * Upper bound passed to each Geocoder query; fewer results may come back.
     */
    private static final int MAX_RESULTS = 20;
    /** Half the side, in degrees, of the box around the current position searched first. */
    private static final double NEARBY_DEGREES = 1.0;

    /** Number of the latest search, shared by all tasks since each keystroke starts a new one. */
    private static final AtomicInteger sLatestSearch = new AtomicInteger();

    private final Context mContext;
    private final SearchLocationResultAdapter mAdapter;
    /**
     * Bound to the main looper, so results reach the adapter on the UI thread whatever thread
     * onSearch was called on.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public InputTask(Context context, SearchLocationResultAdapter adapter) {
        // Keeps the application context so that a running lookup does not hold the activity.
        mContext = context.getApplicationContext();
        mAdapter = adapter;
    }

    public void onSearch(final String keyword) {
        // The number is taken before the thread starts. If searches 1 and 2 are started and 1
        // finishes last, its result is dropped because 2 is the latest. The counter is static, so
        // a search from another InputTask also makes this one stale.
        final int search = sLatestSearch.incrementAndGet();
        // One thread per call with no cancellation: a superseded lookup still runs to the end, and
        // only its result is thrown away.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<AddressBean> places = search(keyword);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Checked on the UI thread at the moment of delivery, so a search started
                        // while this one was running still wins.
                        if (search == sLatestSearch.get()) {
                            mAdapter.setData(places);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Places near the current position first, when there is one, then anywhere. Empty without a
     * Geocoder on the device or when the lookup fails.
     */
    private List<AddressBean> search(String keyword) {
        List<AddressBean> places = new ArrayList<AddressBean>();
        if (!Geocoder.isPresent()) {
            return places;
        }
        Geocoder geocoder = new Geocoder(mContext, Locale.getDefault());
        try {
            List<Address> addresses = null;
            LatLng here = MGCApplication.getLocationLatLng();
            if (here != null) {
                // A box of NEARBY_DEGREES in each direction: a position at 31.2, 121.5 searches
                // latitudes 30.2 to 32.2 and longitudes 120.5 to 122.5.
                addresses = geocoder.getFromLocationName(keyword, MAX_RESULTS,
                        here.latitude - NEARBY_DEGREES, here.longitude - NEARBY_DEGREES,
                        here.latitude + NEARBY_DEGREES, here.longitude + NEARBY_DEGREES);
            }
            // Also reached when there is no position, because addresses is then still null.
            if (addresses == null || addresses.isEmpty()) {
                addresses = geocoder.getFromLocationName(keyword, MAX_RESULTS);
            }
            if (addresses != null) {
                for (Address address : addresses) {
                    // Places without coordinates are skipped, since every AddressBean is built
                    // from both.
                    if (!address.hasLatitude() || !address.hasLongitude()) {
                        continue;
                    }
                    // An index of -1 means the address has no lines, so the text is empty.
                    String text = address.getMaxAddressLineIndex() >= 0 ? address.getAddressLine(0) : "";
                    // The title prefers the feature name, then the first address line, then the
                    // keyword itself. AddressBean is given the longitude before the latitude.
                    String title = address.getFeatureName() != null ? address.getFeatureName() : text;
                    places.add(new AddressBean(address.getLongitude(), address.getLatitude(),
                            title == null ? keyword : title, text == null ? "" : text));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return places;
    }
}
