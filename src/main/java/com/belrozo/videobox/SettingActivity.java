/*
 * Builds the settings screen in code as a single clickable text row that opens the meeting
 * settings fragment inside SimpleActivity.
 */
package com.belrozo.videobox;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import us.zoom.androidlib.app.BaseActivity;

/**
 * The app's settings: its one row opens the meeting settings.
 */
public class SettingActivity extends BaseActivity {

    /**
     * The fragment is named by a string, not a class reference, and SimpleActivity instantiates it
     * by this name, so a renamed class must be renamed here too.
     */
    private static final String MEETING_SETTINGS = "com.belrozo.videobox.settings.MeetingSettingsFragment";

    public static void show(BaseActivity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, SettingActivity.class), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView meetingRow = new TextView(this);
        meetingRow.setText(R.string.zm_lbl_meeting_settings);
        meetingRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses request code 0 and no arguments; this activity does not override
                // onActivityResult, so any result is ignored.
                SimpleActivity.show(SettingActivity.this, MEETING_SETTINGS, new Bundle(), 0);
            }
        });
        setContentView(meetingRow);
    }
}
