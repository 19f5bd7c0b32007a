/* Stand-in for the Baidu location SDK (a device: not rebuilt here). Only what the app calls. */
package com.baidu.location;

/**
 * 一次定位结果：坐标来自 Android 的 LocationManager，地址来自 Geocoder（没有则为 null）。
 * 坐标不做 bd09ll 转换，是设备给出的原值。
 */
public class BDLocation {

    /** GPS定位结果 */
    static final int TypeGpsLocation = 61;
    /** 网络定位结果 */
    static final int TypeNetWorkLocation = 161;

    double mLatitude;
    double mLongitude;
    float mRadius;
    String mCoorType;
    int mLocType;
    String mAddrStr;
    String mCountry;
    String mProvince;
    String mCity;
    String mDistrict;
    String mStreet;

    public double getLatitude() {
        return mLatitude;
    }

    public double getLongitude() {
        return mLongitude;
    }

    /** 精度半径，单位米 */
    public float getRadius() {
        return mRadius;
    }

    public String getCoorType() {
        return mCoorType;
    }

    public int getLocType() {
        return mLocType;
    }

    public String getAddrStr() {
        return mAddrStr;
    }

    public String getCountry() {
        return mCountry;
    }

    public String getProvince() {
        return mProvince;
    }

    public String getCity() {
        return mCity;
    }

    public String getDistrict() {
        return mDistrict;
    }

    public String getStreet() {
        return mStreet;
    }
}
