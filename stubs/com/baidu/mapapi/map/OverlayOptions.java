/*
 * Stand-in for the Baidu Map SDK (com.baidu.mapapi), which no registry serves: the description of
 * something to put on the map; BaiduMap.addOverlay turns it into an Overlay.
 */
package com.baidu.mapapi.map;

public abstract class OverlayOptions {

    abstract Overlay createOverlay(BaiduMap map);
}
