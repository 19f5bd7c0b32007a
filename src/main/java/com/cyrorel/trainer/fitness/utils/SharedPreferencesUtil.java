/*
 * Reads and writes string, int and boolean values in a private SharedPreferences file named by the
 * caller. Every call looks the file up by name again, so a write and a later read only need to
 * pass the same file name and key.
 */
package com.cyrorel.trainer.fitness.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 描述：SharedPreferences存取工具类
 */
public class SharedPreferencesUtil {

    private static SharedPreferences getSp(Context context, String fileName) {
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    public static String getStringValue(Context context, String fileName, String key, String defValue) {
        // Returns defValue when the key is absent. If the key holds a value of another type, the
        // call throws ClassCastException.
        return getSp(context, fileName).getString(key, defValue);
    }

    public static void putStringValue(Context context, String fileName, String key, String value) {
        // commit writes the change synchronously on the calling thread before returning, so a read
        // right after it sees the new value.
        getSp(context, fileName).edit().putString(key, value).commit();
    }

    public static int getIntValue(Context context, String fileName, String key, int defValue) {
        return getSp(context, fileName).getInt(key, defValue);
    }

    public static void putIntValue(Context context, String fileName, String key, int value) {
        getSp(context, fileName).edit().putInt(key, value).commit();
    }

    public static boolean getBooleanValue(Context context, String fileName, String key, boolean defValue) {
        return getSp(context, fileName).getBoolean(key, defValue);
    }

    public static void putBooleanValue(Context context, String fileName, String key, boolean value) {
        getSp(context, fileName).edit().putBoolean(key, value).commit();
    }
}
