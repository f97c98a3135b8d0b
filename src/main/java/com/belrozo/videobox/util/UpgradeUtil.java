package com.belrozo.videobox.util;

import android.content.Context;

import com.belrozo.videobox.upgrade.UpgradeManager;

/**
 * Starts downloading the new version of the app.
 */
public class UpgradeUtil {

    /** Starts the download of the offered version. */
    public static void startUpgrade(Context context) {
        UpgradeManager.getInstance(context).startDownload(context);
    }

    /** Downloads the offered version again after a failure. */
    public static void retryDownload(Context context) {
        UpgradeManager.getInstance(context).startDownload(context);
    }
}
