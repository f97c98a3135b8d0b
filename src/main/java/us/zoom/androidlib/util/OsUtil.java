package us.zoom.androidlib.util;

import android.os.Build;

/**
 * Android version checks.
 */
public class OsUtil {

    /** Android 4.3 (API 18) or later. */
    public static boolean isAtLeastJB_MR2() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
    }

    /** Android 6.0 (API 23) or later. */
    public static boolean isAtLeastM() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /** Android 8.0 (API 26) or later, where a service working in the background must be in the foreground. */
    public static boolean requiresForegroundService() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    /** Android 10 (API 29) or later, where shared pictures are read through their content Uri. */
    public static boolean isUriLoadingRequired() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    /** The system lets an app ask to be left out of battery optimisation (Android 6 on). */
    public static boolean canIgnoreBatteryOpt() {
        return isAtLeastM();
    }
}
