/* Stand-in for the Baidu map SDK (a renderer: not rebuilt here). Only what the app calls. */
package com.baidu.mapapi.map;

/**
 * 覆盖物图标：只记下图片资源 id
 */
public class BitmapDescriptor {

    private final int mResourceId;

    BitmapDescriptor(int resourceId) {
        mResourceId = resourceId;
    }

    public int getResourceId() {
        return mResourceId;
    }
}
