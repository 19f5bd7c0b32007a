package com.cyrorel.trainer.fitness.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cyrorel.trainer.fitness.ui.HomePageActivity;

import cn.jpush.android.api.JPushInterface;

/**
 * 极光推送：用户点开通知后打开首页，首页根据"jpush"=1再打开消息页
 */
public class JPushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            Intent home = new Intent(context, HomePageActivity.class);
            home.putExtra("jpush", 1);
            home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(home);
        }
    }
}
