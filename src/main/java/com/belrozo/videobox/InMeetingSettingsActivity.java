package com.belrozo.videobox;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.belrozo.videobox.confapp.ConfMgr;
import com.belrozo.videobox.settings.MeetingSettingsFragment2;

import us.zoom.androidlib.app.ZMActivity;

/**
 * The meeting's settings for the host and cohosts, over the meeting screen: it shows
 * {@link MeetingSettingsFragment2}, whose Back button closes it; with no meeting it closes.
 */
public class InMeetingSettingsActivity extends ZMActivity {

    private static final int CONTAINER_ID = View.generateViewId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(CONTAINER_ID);
        setContentView(container);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(CONTAINER_ID, MeetingSettingsFragment2.newInstance(),
                    MeetingSettingsFragment2.class.getName()).commitNow();
        }
    }

    /** On screen with no meeting (none at the start, or it ended meanwhile): close. */
    @Override
    protected void onResume() {
        super.onResume();
        if (!ConfMgr.getInstance().isConfConnected()) {
            finish();
        }
    }

    public void closeSettings() {
        finish();
    }
}
