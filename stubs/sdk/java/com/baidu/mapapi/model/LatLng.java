/* Stand-in for the Baidu map SDK (a renderer: not rebuilt here). Only what the app calls. */
package com.baidu.mapapi.model;

/**
 * 经纬度
 */
public class LatLng {

    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
