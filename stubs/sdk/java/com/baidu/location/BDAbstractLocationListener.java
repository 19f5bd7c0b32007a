/* Stand-in for the Baidu location SDK (a device: not rebuilt here). Only what the app calls. */
package com.baidu.location;

/**
 * 定位回调，LocationClient 在主线程调用
 */
public abstract class BDAbstractLocationListener {

    public abstract void onReceiveLocation(BDLocation location);
}
