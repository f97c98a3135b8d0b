package us.zoom.androidlib.util;

import android.util.Log;

/**
 * Writes info and warning lines to the system log.
 */
public class ZMLog {

    public static void info(String tag, String message) {
        Log.i(tag, message);
    }

    public static void warn(String tag, String message) {
        Log.w(tag, message);
    }
}
