package us.zoom.androidlib.util;

import android.util.Log;

/**
 * Writes errors with their cause to the system log.
 */
public class AppLog {

    public static void error(String tag, Throwable cause, String message) {
        Log.e(tag, message, cause);
    }
}
