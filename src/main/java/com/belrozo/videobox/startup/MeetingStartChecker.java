package com.belrozo.videobox.startup;

import android.app.Activity;
import android.widget.Toast;

import com.belrozo.videobox.R;

import us.zoom.androidlib.util.NetworkUtil;

/**
 * Checks, before a meeting starts, that it can: the device must have a data network. When it has
 * none the user is told so and the start does not go on.
 */
public class MeetingStartChecker {

    /** Told when the checks pass. */
    public interface Callback {
        void onPassed();
    }

    public static void check(Activity activity, Callback callback) {
        if (!NetworkUtil.hasDataNetwork(activity)) {
            Toast.makeText(activity, R.string.zm_msg_disconnected_try_again, Toast.LENGTH_LONG).show();
            return;
        }
        callback.onPassed();
    }
}
