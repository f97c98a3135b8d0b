/*
 * A started service that runs in the foreground while a screen share is in progress, showing an
 * ongoing low-importance notification from onStartCommand until it is destroyed. It cannot be
 * bound.
 */
package com.belrozo.videobox.share;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.renrivia.olsaraswatischool.R;

/**
 * The foreground service that keeps the app capturing its screen while a share runs: it shows an
 * ongoing notification from start until it is stopped.
 */
public class ScreenShareServiceForSDK extends Service {

    private static final String CHANNEL_ID = "screen_share";
    private static final int NOTIFICATION_ID = 1001;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Notification.Builder builder;
        // From Android 8 a notification needs a channel; creating a channel with an id that
        // already exists does not add a second one, so repeated starts can run this.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = getSystemService(NotificationManager.class);
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    getString(R.string.sdkvideo_share_channel), NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(this, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(this);
        }
        Notification notification = builder.setSmallIcon(android.R.drawable.ic_menu_share)
                .setContentTitle(getString(R.string.sdkvideo_sharing_screen))
                .setOngoing(true)
                .build();
        // The system expects startForeground soon after the service starts; one fixed id means a
        // repeated start replaces the same notification.
        startForeground(NOTIFICATION_ID, notification);
        // START_NOT_STICKY: if the process is killed the system does not restart the service on
        // its own.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // true also removes the notification.
        stopForeground(true);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is only started and stopped.
        return null;
    }
}
