package com.belrozo.videobox;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.belrozo.videobox.settings.JoinConfFragment;

/**
 * The join form ({@link JoinConfFragment}) as a screen of its own, for phones.
 */
public class JoinConfActivity extends SimpleActivity {

    /** Opens the form with the number and name filled in (either may be null). */
    public static void show(Activity activity, String confNumber, String screenName) {
        Bundle args = new Bundle();
        args.putString(JoinConfFragment.ARG_NUMBER, confNumber);
        args.putString(JoinConfFragment.ARG_NAME, screenName);
        Intent intent = new Intent(activity, JoinConfActivity.class);
        intent.putExtra(EXTRA_FRAGMENT_CLASS, JoinConfFragment.class.getName());
        intent.putExtra(EXTRA_ARGUMENTS, args);
        activity.startActivity(intent);
    }
}
