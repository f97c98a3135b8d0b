package com.belrozo.videobox.ptapp;

import android.os.Build;

/**
 * Stand-in for the native engine's client description that phone-number checks are sent with:
 * the device model and the Android release.
 */
public class ClientInfoHelper {

    public static String getClientInfo() {
        return Build.MODEL + ";Android " + Build.VERSION.RELEASE;
    }
}
