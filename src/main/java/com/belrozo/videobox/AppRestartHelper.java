package com.belrozo.videobox;

import android.content.Context;
import android.content.Intent;

/**
 * Starts the app again from its launcher screen.
 */
public class AppRestartHelper {

    /**
     * Opens the launcher activity; with clearTask the screens open now are dropped, with newTask
     * it starts in a task of its own. A null context, or an app without a launcher, does nothing.
     */
    public static void restart(Context context, boolean clearTask, boolean newTask) {
        if (context == null) {
            return;
        }
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent == null) {
            return;
        }
        if (newTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if (clearTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
