package com.belrozo.videobox.util;

import android.util.Log;

/**
 * Logs what should not happen, with the stack that led there.
 */
public class LogUtil {

    private static final String TAG = "LogUtil";

    public static void logException(String message) {
        Log.e(TAG, message, new IllegalStateException(message));
    }
}
