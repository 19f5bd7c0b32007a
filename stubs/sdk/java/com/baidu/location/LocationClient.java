/* Stand-in for the Baidu location SDK (a device: not rebuilt here). Only what the app calls.
 * The position comes from Android's own LocationManager, the address from Geocoder. */
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 定位客户端：start() 在主线程取系统最近一次的位置（各个定位源中最新的一个），
 * 需要地址时用 Geocoder 反查，然后回调所有注册的监听。系统没有位置时不回调。
 */
public class LocationClient {

    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<BDAbstractLocationListener> mListeners = new ArrayList<>();
    private LocationClientOption mOption = new LocationClientOption();
    private boolean mStarted;

    public LocationClient(Context context) {
        mContext = context;
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        mListeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        mOption = option;
    }

    public void start() {
        mStarted = true;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!mStarted) {
                    return;
                }
                BDLocation bdLocation = locate();
                if (bdLocation == null) {
                    return;
                }
                for (BDAbstractLocationListener listener : new ArrayList<>(mListeners)) {
                    listener.onReceiveLocation(bdLocation);
                }
            }
        });
    }

    /** 停止定位：还没送出的位置不再回调 */
    public void stop() {
        mStarted = false;
    }

    /**
     * 取最新的位置，转成 BDLocation；没有位置返回 null
     */
    private BDLocation locate() {
        LocationManager locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        Location last = null;
        try {
            for (String provider : locationManager.getAllProviders()) {
                Location location = locationManager.getLastKnownLocation(provider);
                if (location != null && (last == null || location.getTime() > last.getTime())) {
                    last = location;
                }
            }
        } catch (SecurityException e) {
            // 没有定位权限：和没有位置一样
            return null;
        }
        if (last == null) {
            return null;
        }

        BDLocation bdLocation = new BDLocation();
        bdLocation.mLatitude = last.getLatitude();
        bdLocation.mLongitude = last.getLongitude();
        bdLocation.mRadius = last.getAccuracy();
        // The coordinate type is copied from the option, but the coordinates are left as the
        // device gave them. The Baidu SDK returns coordinates in the requested type.
        bdLocation.mCoorType = mOption.getCoorType();
        bdLocation.mLocType = LocationManager.GPS_PROVIDER.equals(last.getProvider())
                ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation;

        if (mOption.isNeedAddress()) {
            try {
                List<Address> addresses = new Geocoder(mContext, Locale.getDefault())
                        .getFromLocation(last.getLatitude(), last.getLongitude(), 1);
                if (addresses != null && !addresses.isEmpty()) {
                    Address address = addresses.get(0);
                    bdLocation.mAddrStr = address.getMaxAddressLineIndex() >= 0 ? address.getAddressLine(0) : null;
                    bdLocation.mCountry = address.getCountryName();
                    bdLocation.mProvince = address.getAdminArea();
                    bdLocation.mCity = address.getLocality();
                    bdLocation.mDistrict = address.getSubLocality();
                    bdLocation.mStreet = address.getThoroughfare();
                }
            } catch (IOException e) {
                // 反查地址失败：只有坐标
            }
        }
        return bdLocation;
    }
}
