package us.zoom.androidlib.util;

import android.content.Context;
import android.provider.Settings;

/**
 * The screen's rotation setting.
 */
public class OrientationUtil {

    /** Auto-rotate is off in the system settings. */
    public static boolean isRotationLocked(Context context) {
        return Settings.System.getInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 0;
    }
}
