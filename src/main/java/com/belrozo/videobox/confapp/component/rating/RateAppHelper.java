package com.belrozo.videobox.confapp.component.rating;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens the app's page in the app store, where the user can rate it.
 */
public class RateAppHelper {

    /** Opens the store app at this app's page; nothing when no store app is there. */
    public static void openAppStore(Activity activity) {
        if (activity == null) {
            return;
        }
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + activity.getPackageName())));
        } catch (ActivityNotFoundException e) {
            // no store app on the device
        }
    }
}
