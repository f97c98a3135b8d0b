package com.belrozo.videobox.util;

import android.app.Activity;

/**
 * Remembers the activity that was last in front, for the chat engine's notifications.
 */
public class ActivityStateUtil {

    private static java.lang.ref.WeakReference<Activity> current = new java.lang.ref.WeakReference<>(null);

    public static synchronized void updateActivityState(Activity activity) {
        current = new java.lang.ref.WeakReference<>(activity);
    }

    public static synchronized Activity getCurrentActivity() {
        return current.get();
    }
}
