/*
 * Stand-in for the Baidu Map SDK (com.baidu.mapapi), which no registry serves: a marker on the
 * map. It keeps what its MarkerOptions gave it; a new icon is drawn on the next redraw.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class Marker extends Overlay {

    final LatLng position;
    BitmapDescriptor icon;
    final float anchorX;
    final float anchorY;
    private final int mPeriod;

    Marker(BaiduMap map, LatLng position, BitmapDescriptor icon, float anchorX, float anchorY, int period) {
        super(map);
        this.position = position;
        this.icon = icon;
        this.anchorX = anchorX;
        this.anchorY = anchorY;
        mPeriod = period;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
        map.changed();
    }

    public int getPeriod() {
        return mPeriod;
    }
}
