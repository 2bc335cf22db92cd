/*
 * Stand-in for the Baidu Map SDK (com.baidu.mapapi), which no registry serves: a point of interest
 * of the base map. The stand-in draws no base map, so it never reports one.
 */
package com.baidu.mapapi.map;

public final class MapPoi {

    private MapPoi() {
    }
}
