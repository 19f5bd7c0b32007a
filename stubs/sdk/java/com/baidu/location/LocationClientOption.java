/* Stand-in for the Baidu location SDK (a device: not rebuilt here). Only what the app calls. */
package com.baidu.location;

/**
 * 定位参数：只保存设置的值，LocationClient 读取其中的坐标类型和是否需要地址
 */
public class LocationClientOption {

    /** 定位模式：高精度、低功耗、仅设备 */
    public enum LocationMode {
        Hight_Accuracy, Battery_Saving, Device_Sensors
    }

    private LocationMode mLocationMode = LocationMode.Hight_Accuracy;
    private String mCoorType = "gcj02";
    private int mScanSpan;
    private boolean mOpenGps;
    private boolean mIsNeedAddress;
    private boolean mIsNeedLocationDescribe;

    public void setLocationMode(LocationMode mode) {
        mLocationMode = mode;
    }

    public void setCoorType(String coorType) {
        mCoorType = coorType;
    }

    /** 发起定位请求的间隔（ms）；替身每次 start() 只定位一次 */
    public void setScanSpan(int scanSpan) {
        mScanSpan = scanSpan;
    }

    public void setOpenGps(boolean openGps) {
        // The GPS flag is only stored and never read, so it changes nothing here. In the Baidu SDK
        // it lets the client use GPS.
        mOpenGps = openGps;
    }

    public void setIsNeedAddress(boolean isNeedAddress) {
        mIsNeedAddress = isNeedAddress;
    }

    public void setIsNeedLocationDescribe(boolean isNeedLocationDescribe) {
        mIsNeedLocationDescribe = isNeedLocationDescribe;
    }

    String getCoorType() {
        return mCoorType;
    }

    boolean isNeedAddress() {
        return mIsNeedAddress;
    }
}
