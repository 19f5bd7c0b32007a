/* Stand-in for the Baidu map SDK (a renderer: not rebuilt here). Only what the app calls. */
package com.baidu.mapapi.map;

public class BitmapDescriptorFactory {

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
