/*
 * Request body for the nearby-coach search: latitude, longitude and maximum distance, all strings
 * set once by the constructor.
 */
package com.cyrorel.trainer.fitness.bean.body;

/**
 * 描述：附近教练请求的body
 */

public class NearbyCoach {

    //纬度
    private String lat;

    //经度
    private String lon;

    //最大距离
    private String distance;

    public NearbyCoach(String lat, String lon, String distance) {
        this.lat = lat;
        this.lon = lon;
        this.distance = distance;
    }
}
