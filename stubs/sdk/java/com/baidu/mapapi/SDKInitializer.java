/* Stand-in for the Baidu map SDK (a renderer: not rebuilt here). Only what the app calls. */
package com.baidu.mapapi;

import android.content.Context;

/**
 * 地图sdk初始化：替身没有引擎要加载，什么也不做
 */
public class SDKInitializer {

    public static void initialize(Context context) {
    }
}
