package us.zoom.androidlib.util;

import android.os.Build;
import android.view.WindowManager;

/**
 * Overlay window types that the running platform accepts.
 */
public class WindowTypeUtil {

    /**
     * From Android 8.0 the overlay types (system alert, phone, priority phone, system overlay,
     * system error) must be TYPE_APPLICATION_OVERLAY; other types are kept.
     */
    public static int getCompatWindowType(int type) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                && (type == WindowManager.LayoutParams.TYPE_SYSTEM_ALERT
                || type == WindowManager.LayoutParams.TYPE_PHONE
                || type == WindowManager.LayoutParams.TYPE_PRIORITY_PHONE
                || type == WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY
                || type == WindowManager.LayoutParams.TYPE_SYSTEM_ERROR)) {
            return WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        }
        return type;
    }
}
