/*
 * Stand-in for the Baidu Map SDK (com.baidu.mapapi), which no registry serves: the map's gesture
 * and compass switches. They are only kept: the stand-in map has no pan/zoom gestures or compass.
 */
package com.baidu.mapapi.map;

public final class UiSettings {

    private boolean mGesturesEnabled = true;
    private boolean mCompassEnabled = true;

    UiSettings() {
    }

    public void setAllGesturesEnabled(boolean enabled) {
        mGesturesEnabled = enabled;
    }

    public void setCompassEnabled(boolean enabled) {
        mCompassEnabled = enabled;
    }
}
