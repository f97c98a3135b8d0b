package com.belrozo.videobox;

import android.app.Activity;
import android.content.Intent;

import com.renrivia.virtualclassroom.FlashScreen;

/**
 * Sends the user back to sign in: the app's sign-in starts at its launcher screen. A new session
 * (newSession) clears the screens that were open.
 */
public class LoginActivity {

    private LoginActivity() {
    }

    public static void show(Activity activity, boolean newSession) {
        Intent intent = new Intent(activity, FlashScreen.class);
        if (newSession) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        activity.startActivity(intent);
    }
}
