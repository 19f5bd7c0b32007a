/*
 * Process-wide application object: on startup it initialises the Baidu map SDK and JPush push
 * service, then publishes itself as a static singleton. Other code reaches it through getInstance
 * to register activities, close them all at once with exit, and show messages through one reusable
 * toast.
 */
package com.cyrorel.trainer.fitness.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;
import android.util.Log;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.baidu.mapapi.SDKInitializer;

import java.util.LinkedList;
import java.util.List;

public class MainApplication extends Application {

    /**
     * Assigned only at the end of onCreate, so getInstance returns null until that has run.
     */
    public static MainApplication mInstance = null;
    private Toast mToast;
    /**
     * Activities are only ever added, never removed, and exit finishes them in the order they were
     * added.
     */
    private List<Activity> mActivityLists = new LinkedList<>();


    @Override
    public void onCreate() {
        super.onCreate();

        //地图sdk初始化
        SDKInitializer.initialize(getApplicationContext());

        //极光推送
        JPushInterface.setDebugMode(true);
        JPushInterface.init(getApplicationContext());
        Log.e("----",JPushInterface.getRegistrationID(getApplicationContext()));

        // Set after the SDK setup, so the singleton is not visible to callers while the map and
        // push libraries are still initialising.
        mInstance = this;
    }


    public static MainApplication getInstance() {
        return mInstance;
    }

    public void addActivity(Activity activity) {
        mActivityLists.add(activity);
    }

    public void exit() {
        for (Activity activity : mActivityLists) {
            activity.finish();
        }
        // After finishing every registered activity, the whole process is terminated with status
        // 0.
        System.exit(0);
    }

    public void showToast(Context mContext, String text, int duration) {
        // The first call builds the Toast with its context; later calls reuse that same Toast and
        // only change text and duration, so one toast is updated instead of a new one being made
        // each time.
        if (mToast == null) {
            mToast = Toast.makeText(mContext, text, duration);
        } else {
            mToast.setText(text);
            mToast.setDuration(duration);
        }
        mToast.show();
    }


    @Override
    protected void attachBaseContext(Context base) {
        // MultiDex must be installed here, before onCreate, so classes in secondary dex files can
        // load once onCreate runs.
        super.attachBaseContext(base);
        //解决方法数超过64K的限制
        MultiDex.install(this);
    }

}
