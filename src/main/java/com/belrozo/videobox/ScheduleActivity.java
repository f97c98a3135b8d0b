package com.belrozo.videobox;

import android.content.Intent;

import com.belrozo.videobox.settings.ScheduleFragment;

import us.zoom.androidlib.app.BaseActivity;

/**
 * The scheduling form ({@link ScheduleFragment}) as a screen of its own, for phones; it ends with
 * RESULT_OK and the new meeting's number once a meeting is scheduled.
 */
public class ScheduleActivity extends SimpleActivity {

    public static void show(BaseActivity activity, int requestCode) {
        Intent intent = new Intent(activity, ScheduleActivity.class);
        intent.putExtra(EXTRA_FRAGMENT_CLASS, ScheduleFragment.class.getName());
        activity.startActivityForResult(intent, requestCode);
    }
}
