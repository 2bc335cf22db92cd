/*
 * Forwards a Context to DeviceUtility.isNetWorkAvailable and returns its answer unchanged; no
 * state is kept between calls.
 */
package com.synolix.mgc.utils;

import android.common.DeviceUtility;
import android.content.Context;

/**
 * Connectivity check used before uploads; the check itself is DeviceUtility's.
 */
public class NetWorkState {

    public static boolean isNetworkAvailable(Context context) {
        return DeviceUtility.isNetWorkAvailable(context);
    }
}
