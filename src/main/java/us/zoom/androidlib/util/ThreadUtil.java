package us.zoom.androidlib.util;

import android.os.Looper;

/**
 * Thread checks.
 */
public class ThreadUtil {

    /** Throws IllegalStateException when called off the main thread. */
    public static void checkMainThread() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("Must be called on the main thread");
        }
    }
}
