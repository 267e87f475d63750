package com.evdarex.sliao;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;

import com.blankj.utilcode.util.AppUtils;
import com.evdarex.datacenter.repository.VoiceRoomRepository;
import com.evdarex.datacenter.repository.beans.VoiceRoomDetailBean;

/**
 * Foreground service tied to the voice room. Its notification is built once in onCreate from the
 * current room and is not updated afterwards.
 */
public class VoiceRoomService extends Service {
    public static final int VOICE_ROOM_NOTIFICATION_ID = 100;
    private VoiceRoomServiceBinder mBinder = new VoiceRoomServiceBinder();

    public class VoiceRoomServiceBinder extends Binder{
        public VoiceRoomService getService(){
            return VoiceRoomService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        Notification.Builder builder;
        // Android O and later require a notification channel. The channel id is the app_name
        // string, so changing that string creates a separate channel.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            String idNotificationChannel = getString(R.string.app_name);
            String idNotificationChannelName = idNotificationChannel + "_notification_channel_name";
            NotificationChannel channel =
                    new NotificationChannel(
                            idNotificationChannel,
                            idNotificationChannelName,
                            NotificationManager.IMPORTANCE_LOW);
            // Low importance with no sound, lights or vibration keeps the ongoing notification
            // silent.
            channel.setSound(null, null);
            channel.enableLights(false);
            channel.enableVibration(false);
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(channel);
            builder = new Notification.Builder(this, idNotificationChannel);
        }else{
            builder = new Notification.Builder(this);
        }
        Intent it = getPackageManager().getLaunchIntentForPackage(AppUtils.getAppPackageName());
        // A fixed request code of 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces
        // its extras on each creation.
        PendingIntent pt = PendingIntent.getActivity(
                this,
                0,
                it,
                PendingIntent.FLAG_UPDATE_CURRENT);
        VoiceRoomDetailBean room = VoiceRoomRepository.getInstance().getCurrentRoom();
        // With no current room, the title, text and ticker all fall back to the app name.
        builder.setContentTitle(room == null? getString(R.string.app_name) : room.getRoom().getName())
                .setContentText(room == null ? getString(R.string.app_name) : room.getRoom().getTopic())
                .setTicker(room == null? getString(R.string.app_name) : room.getRoom().getTopic())
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.app_ic_launcher))
                .setSmallIcon(R.mipmap.app_ic_launcher)
                .setOngoing(false)
                .setContentIntent(pt);

        startForeground(VOICE_ROOM_NOTIFICATION_ID, builder.build());
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onDestroy() {
        // Passing true also removes the notification when the service stops.
        stopForeground(true);
        super.onDestroy();
    }


}
