package com.renrivia.virtualclassroom.inmeetingfunction.customizedmeetingui;

import android.app.Activity;
import android.content.Intent;
import android.media.projection.MediaProjectionManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.belrozo.videobox.confapp.CmmConfStatus;
import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.ConfMgr;
import com.belrozo.videobox.confapp.ConfRect;
import com.belrozo.videobox.confapp.ConfUI;
import com.belrozo.videobox.confapp.ShareSessionMgr;
import com.belrozo.videobox.sdk.ScreenShareManager;
import com.belrozo.videobox.sdk.VideoStreamManager;
import com.renrivia.olsaraswatischool.R;

import java.util.ArrayList;
import java.util.List;

import us.zoom.sdk.VideoUnitOptions;
import us.zoom.sdk.c1;
import us.zoom.sdk.y1;
import us.zoom.sdk.z0;

/**
 * The app's own meeting screen: shows the meeting that the SDK reports (number, status, who is in
 * it) and leaves it. Its video area shows the meeting through the SDK's custom-UI parts: my
 * preview, the active video and a tile for each other user that the conference engine holds, or
 * the shared screen while another user shares; the share button shares this device's screen.
 */
public class MyMeetingActivity extends Activity implements z0, ConfUI.ConfUIListener {

    /** The video session of this screen. */
    public static final int VIDEO_SESSION = 1;
    private static final int REQUEST_SCREEN_CAPTURE = 1;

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
        findViewById(R.id.btnShare).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleShare();
            }
        });
        y1.r().d().b(this);
        ConfUI.getInstance().addListener(this);
        showMeeting();
    }

    @Override
    public void a(c1 meetingStatus, int errorCode, int internalErrorCode) {
        showMeeting();
    }

    @Override
    public boolean onShareEvent(int status, long userId) {
        showVideo();
        return false;
    }

    @Override
    public boolean onUserEvent(int type, long userId) {
        showMeeting();
        return false;
    }

    private void showMeeting() {
        y1.Meetings meetings = y1.r().d();
        numberView.setText(meetings.meetingNumber());
        statusView.setText(meetings.status().name());
        participantsView.setText(TextUtils.join("\n", meetings.participants()));
        showVideo();
    }

    /**
     * Lays out the video session: the shared screen over the whole area while another user
     * shares; else the active video in the top half, my preview in its corner and the other users'
     * tiles side by side in the bottom half. With no meeting the session goes.
     */
    private void showVideo() {
        VideoStreamManager streams = VideoStreamManager.getInstance();
        ConfMgr confMgr = ConfMgr.getInstance();
        CmmConfStatus status = confMgr.getConfStatus();
        if (status == null) {
            streams.removeSession(VIDEO_SESSION);
            return;
        }
        int width = getResources().getDisplayMetrics().widthPixels;
        int height = getResources().getDisplayMetrics().heightPixels;
        if (!streams.hasPlaceholder(VIDEO_SESSION) && !streams.startPlaceholder(width, height, VIDEO_SESSION)) {
            return;
        }
        streams.releaseSession(VIDEO_SESSION);
        ShareSessionMgr shareMgr = confMgr.getShareSessionMgr();
        if (shareMgr.getShareStatus() == 3) {
            streams.startShare(new ConfRect(0, 0, width, height), width, height, VIDEO_SESSION,
                    shareMgr.getActiveUserId());
            return;
        }
        streams.startActiveVideo(new VideoUnitOptions(0, 0, 100, 50), width, height, VIDEO_SESSION);
        streams.startPreview(new VideoUnitOptions(75, 0, 25, 25), width, height, VIDEO_SESSION);
        List<Long> others = new ArrayList<>();
        for (long id : confMgr.getUserIds()) {
            if (!status.isMyself(id)) {
                others.add(id);
            }
        }
        for (int i = 0; i < others.size(); i++) {
            int tileWidth = 100 / others.size();
            streams.startRemoteVideo(new VideoUnitOptions(i * tileWidth, 50, tileWidth, 50), width, height,
                    VIDEO_SESSION, others.get(i));
        }
    }

    /** Stops my share, or asks the system for a capture of the screen to share. */
    private void toggleShare() {
        ScreenShareManager share = ScreenShareManager.getInstance();
        if (share.isSharing()) {
            share.stopSharing();
            ShareSessionMgr shareMgr = ConfMgr.getInstance().getShareSessionMgr();
            if (shareMgr != null) {
                shareMgr.stopShare();
            }
            return;
        }
        MediaProjectionManager projections = (MediaProjectionManager) getSystemService(MEDIA_PROJECTION_SERVICE);
        startActivityForResult(projections.createScreenCaptureIntent(), REQUEST_SCREEN_CAPTURE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        CmmUser me = ConfMgr.getInstance().getMyself();
        if (requestCode != REQUEST_SCREEN_CAPTURE || resultCode != RESULT_OK || me == null) {
            return;
        }
        ConfMgr.getInstance().getShareSessionMgr().startShare(me.getNodeId());
        ScreenShareManager.getInstance().startSharing(data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        y1.r().d().a(this);
        ConfUI.getInstance().removeListener(this);
        VideoStreamManager.getInstance().removeSession(VIDEO_SESSION);
        // Leaving the screen (not a rotation) ends my share too: the capture and the engine's share.
        if (isFinishing() && ScreenShareManager.getInstance().isSharing()) {
            toggleShare();
        }
    }
}
