package us.zoom.androidlib.util;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

/**
 * Starts services within the limits that Android puts on background starts.
 */
public class ServiceUtil {

    private static final String TAG = "ServiceUtil";

    /**
     * Since Android 8 an app that is not in front may only start a foreground service, so a
     * background start goes through startForegroundService. A start that the system refuses is
     * logged, not thrown. The multi-process flag tells whether the service runs in another
     * process; the start is the same either way.
     */
    public static void startService(Context context, Intent intent, boolean background, boolean multiProcess) {
        try {
            if (background && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(intent);
            } else {
                context.startService(intent);
            }
        } catch (RuntimeException e) {
            Log.w(TAG, "startService failed, multiProcess=" + multiProcess, e);
        }
    }
}
