package us.zoom.androidlib.util;

import android.util.Log;

/**
 * Writes debug lines to the system log.
 */
public class LogUtil {

    public static void log(String tag, String message) {
        Log.d(tag, message);
    }
}
