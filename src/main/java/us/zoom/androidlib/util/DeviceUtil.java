package us.zoom.androidlib.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * What the device can do.
 */
public class DeviceUtil {

    /** A robot stand needs Bluetooth Low Energy and a front camera to turn towards the speaker. */
    public static boolean isKubiCompatible(Context context) {
        if (context == null) {
            return false;
        }
        PackageManager pm = context.getPackageManager();
        return pm.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)
                && pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT);
    }
}
