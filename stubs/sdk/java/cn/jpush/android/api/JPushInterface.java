/* Stand-in for the JPush SDK (a push service: not rebuilt here). Only what the app calls. */
package cn.jpush.android.api;

import android.content.Context;

/**
 * 极光推送：替身不连推送服务器，收不到推送；通知被点开的广播由系统照常发给应用的接收器
 */
public class JPushInterface {

    /** 用户点开了通知 */
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";

    public static void setDebugMode(boolean debugMode) {
    }

    public static void init(Context context) {
    }

    /** 没有注册到推送服务器，注册 id 为空串 */
    public static String getRegistrationID(Context context) {
        return "";
    }
}
