/*
 * Stand-in for the Baidu Map SDK (com.baidu.mapapi), which no registry serves: a geographic
 * point. It only holds the two coordinates; no datum conversion (BD-09/GCJ-02) is done.
 */
package com.baidu.mapapi.model;

public class LatLng {

    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public String toString() {
        return "latitude: " + latitude + ", longitude: " + longitude;
    }
}
