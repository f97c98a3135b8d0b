package com.renrivia.virtualclassroom.inmeetingfunction.customizedmeetingui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.renrivia.olsaraswatischool.R;

import us.zoom.sdk.c1;
import us.zoom.sdk.y1;
import us.zoom.sdk.z0;

/**
 * The app's own meeting screen: shows the meeting that the SDK reports (number, status, who is in
 * it) and leaves it.
 */
public class MyMeetingActivity extends Activity implements z0 {

    private TextView numberView, statusView, participantsView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_meeting_activity);
        numberView = findViewById(R.id.meeting_number);
        statusView = findViewById(R.id.meeting_status);
        participantsView = findViewById(R.id.participants);
        findViewById(R.id.btnLeave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                y1.r().d().leave();
                finish();
            }
        });
        y1.r().d().b(this);
        showMeeting();
    }

    @Override
    public void a(c1 meetingStatus, int errorCode, int internalErrorCode) {
        showMeeting();
    }

    private void showMeeting() {
        y1.Meetings meetings = y1.r().d();
        numberView.setText(meetings.meetingNumber());
        statusView.setText(meetings.status().name());
        participantsView.setText(TextUtils.join("\n", meetings.participants()));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        y1.r().d().a(this);
    }
}
