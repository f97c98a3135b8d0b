/*
 * Posts and takes away one ongoing notification under a fixed id, in a low-importance channel that
 * is created on demand. showNotification calls ensureNotificationChannel before posting, because
 * from Android 8 a notification is not shown unless its channel exists. removeNotification cancels
 * that untagged notification. clearNotification cancels by a session id tag under the same id
 * number, so it reaches only a notification posted with that tag.
 */
package com.belrozo.videobox.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

/**
 * The app's ongoing notification, which stays while the app runs a meeting service.
 */
public class KeyboardUtil {

    /**
     * Posting again under this id replaces the shown notification instead of adding a second one.
     */
    static final int NOTIFICATION_ID = 1;
    static final String NOTIFICATION_CHANNEL_ID = "meeting_running";

    public static boolean isNotificationEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /**
     * Posts the ongoing notification with the app's icon and name; a tap opens the app. With
     * alert false it makes no sound when posted again.
     */
    public static void showNotification(Context context, boolean alert) {
        ensureNotificationChannel(context);
        // An icon of 0 means the app declares none, so the builder falls back to the system's
        // default app icon; a notification needs a small icon.
        int icon = context.getApplicationInfo().icon;
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID)
                .setSmallIcon(icon != 0 ? icon : android.R.drawable.sym_def_app_icon)
                .setContentTitle(context.getApplicationInfo().loadLabel(context.getPackageManager()))
                .setOngoing(true)
                .setOnlyAlertOnce(!alert);
        // This is null when the package has no launcher screen, and the notification then has no
        // tap action.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch != null) {
            // From Android 12 a PendingIntent must state whether it is mutable; this one is
            // immutable.
            builder.setContentIntent(PendingIntent.getActivity(context, 0, launch, PendingIntent.FLAG_IMMUTABLE));
        }
        NotificationManagerCompat.from(context).notify(NOTIFICATION_ID, builder.build());
    }

    public static void removeNotification(Context context) {
        NotificationManagerCompat.from(context).cancel(NOTIFICATION_ID);
    }

    public static void ensureNotificationChannel(Context context) {
        // Notification channels exist only from API 26, so older systems skip this step.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The channel is created only when missing, so its name and importance are set once.
        if (manager != null && manager.getNotificationChannel(NOTIFICATION_CHANNEL_ID) == null) {
            // IMPORTANCE_LOW shows the notification without sound.
            manager.createNotificationChannel(new NotificationChannel(NOTIFICATION_CHANNEL_ID,
                    context.getApplicationInfo().loadLabel(context.getPackageManager()),
                    NotificationManager.IMPORTANCE_LOW));
        }
    }

    /** The channel that the app's notifications are posted in. */
    public static String getNotificationChannelId() {
        return NOTIFICATION_CHANNEL_ID;
    }

    /** Takes away the notification shown for this chat session. */
    public static void clearNotification(Context context, String sessionId) {
        android.app.NotificationManager manager =
                (android.app.NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            // cancel(tag, id) matches only a notification posted with this tag, so the untagged
            // one from showNotification stays.
            manager.cancel(sessionId, NOTIFICATION_ID);
        }
    }
}
