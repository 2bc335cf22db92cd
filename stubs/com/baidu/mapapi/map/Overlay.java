/*
 * Stand-in for the Baidu Map SDK (com.baidu.mapapi), which no registry serves: something shown on
 * a BaiduMap.
 */
package com.baidu.mapapi.map;

public abstract class Overlay {

    final BaiduMap map;

    Overlay(BaiduMap map) {
        this.map = map;
    }
}
