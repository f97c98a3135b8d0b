package us.zoom.androidlib.util;

import android.content.ComponentName;
import android.content.Intent;

import us.zoom.androidlib.app.BaseApplication;

/**
 * What the device's system build offers beyond stock Android.
 */
public class RomUtil {

    /** Whether the system settings have a notification filter screen. */
    public static boolean hasNotificationFilterSettings() {
        BaseApplication app = BaseApplication.getInstance();
        if (app == null) {
            return false;
        }
        Intent intent = new Intent().setComponent(new ComponentName("com.android.settings",
                "com.android.settings.Settings$NotificationFilterActivity"));
        return intent.resolveActivity(app.getPackageManager()) != null;
    }
}
