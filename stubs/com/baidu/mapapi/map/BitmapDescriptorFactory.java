/*
 * Stand-in for the Baidu Map SDK (com.baidu.mapapi), which no registry serves: makes marker icons
 * from drawable resources.
 */
package com.baidu.mapapi.map;

public final class BitmapDescriptorFactory {

    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
