/*
 * Stand-in for the Baidu Map SDK (com.baidu.mapapi), which no registry serves: the description of
 * a marker (position, icon, anchor and the caller's "period" number, which the app uses as a tag).
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MarkerOptions extends OverlayOptions {

    private LatLng mPosition;
    private BitmapDescriptor mIcon;
    private float mAnchorX = 0.5f;
    private float mAnchorY = 1.0f;
    private int mPeriod;

    public MarkerOptions position(LatLng position) {
        mPosition = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        mIcon = icon;
        return this;
    }

    /** The point of the icon, as fractions of its width and height, that sits on the position. */
    public MarkerOptions anchor(float anchorX, float anchorY) {
        mAnchorX = anchorX;
        mAnchorY = anchorY;
        return this;
    }

    /**
     * Only stored and handed to the Marker; in the Baidu SDK it sets how many frames pass between
     * icon changes of an animated marker.
     */
    public MarkerOptions period(int period) {
        mPeriod = period;
        return this;
    }

    public LatLng getPosition() {
        return mPosition;
    }

    @Override
    Overlay createOverlay(BaiduMap map) {
        return new Marker(map, mPosition, mIcon, mAnchorX, mAnchorY, mPeriod);
    }
}
