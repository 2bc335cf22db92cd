/*
 * Stand-in for the Baidu Map SDK (com.baidu.mapapi), which no registry serves: a marker icon.
 * It names a drawable resource; MapView decodes it with its own resources when it draws.
 */
package com.baidu.mapapi.map;

public final class BitmapDescriptor {

    final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
