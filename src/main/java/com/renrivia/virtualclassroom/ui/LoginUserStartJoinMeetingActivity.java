package com.renrivia.virtualclassroom.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.renrivia.olsaraswatischool.R;
import com.renrivia.virtualclassroom.PrefsHelper;

import us.zoom.sdk.r0;
import us.zoom.sdk.y1;

/**
 * After the class account has signed in: starts the class meeting saved by
 * EmailUserLoginActivity (prefs meeting_id and meeting_password) with the teacher's name. The
 * screen that listens to the meeting status opens the meeting itself.
 */
public class LoginUserStartJoinMeetingActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.start_meeting_activity);
        new PrefsHelper(this);
        final String meetingId = PrefsHelper.getStringPref("meeting_id");
        ((TextView) findViewById(R.id.meeting_number)).setText(meetingId);
        findViewById(R.id.btnStart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                r0 params = new r0();
                params.a = meetingId;
                params.b = PrefsHelper.getStringPref("teacher_name");
                params.c = PrefsHelper.getStringPref("meeting_password");
                int ret = y1.r().d().start(LoginUserStartJoinMeetingActivity.this, params);
                if (ret != 0) {
                    Toast.makeText(LoginUserStartJoinMeetingActivity.this,
                            "Start meeting failed result code = " + ret, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
