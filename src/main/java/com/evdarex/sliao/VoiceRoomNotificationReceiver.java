package com.evdarex.sliao;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.blankj.utilcode.util.AppUtils;

/**
 * Launches the app when the notification is tapped and the app is not running. If it is running,
 * the tap is only logged.
 */
public class VoiceRoomNotificationReceiver extends BroadcastReceiver {
    private static final String TAG = VoiceRoomNotificationReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        if(AppUtils.isAppRunning(AppUtils.getAppPackageName())) {
            if (AppUtils.isAppForeground()) {

            } else {

            }
        }else{
            AppUtils.launchApp(AppUtils.getAppPackageName());
        }
        Log.i(TAG, "notification clicked");
    }
}
