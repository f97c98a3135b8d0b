package com.belrozo.videobox;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.belrozo.videobox.confapp.CmmConfContext;
import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.CmmUserList;
import com.belrozo.videobox.confapp.ConfMgr;
import com.belrozo.videobox.confapp.ConfUI;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.PTUserProfile;

import us.zoom.androidlib.util.UiUtil;

/**
 * The meeting screen: it shows the meeting that {@link ConfMgr} holds and follows its changes.
 * Started for a call out by {@link #startCallOut}.
 */
public class ConfActivity2 extends ConfActivity {

    public static final String EXTRA_MEETING_NO = "meetingNo";
    public static final String EXTRA_USER_NAME = "userName";
    public static final String EXTRA_CALLED_NUMBER = "calledNumber";
    public static final String EXTRA_SCREEN_NAME = "screenName";
    public static final String EXTRA_VIDEO_ON = "videoOn";
    public static final String EXTRA_AUDIO_OFF = "audioOff";

    private final ConfUI.ConfUIListener confListener = new ConfUI.ConfUIAdapter() {
        @Override
        public boolean onConfStatusChanged(int type, long data) {
            refresh();
            return true;
        }

        @Override
        public boolean onUserEvent(int type, long userId) {
            refresh();
            return true;
        }
    };

    private TextView meetingText;
    private boolean leaving;

    /**
     * Marks an outgoing call in PTApp and opens the meeting screen for it; calledNumber is the
     * phone called when there is no meeting number.
     */
    public static void startCallOut(Context context, long meetingNo, String userName, String calledNumber,
                                    String screenName, boolean videoOn, boolean audioOff) {
        PTApp.getInstance().setCallState(true, true);
        Intent intent = new Intent(context, ConfActivityNormal.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra(EXTRA_MEETING_NO, meetingNo);
        intent.putExtra(EXTRA_USER_NAME, userName);
        intent.putExtra(EXTRA_CALLED_NUMBER, calledNumber);
        intent.putExtra(EXTRA_SCREEN_NAME, screenName);
        intent.putExtra(EXTRA_VIDEO_ON, videoOn);
        intent.putExtra(EXTRA_AUDIO_OFF, audioOff);
        context.startActivity(intent);
    }

    /** Set once the user leaves, so that the meeting's end closes the screen without a prompt. */
    public void setLeaving(boolean leaving) {
        this.leaving = leaving;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        meetingText = new TextView(this);
        setContentView(meetingText);
        ConfUI.getInstance().addListener(confListener);
        refresh();
    }

    @Override
    protected void onDestroy() {
        ConfUI.getInstance().removeListener(confListener);
        super.onDestroy();
    }

    private void refresh() {
        ConfMgr confMgr = ConfMgr.getInstance();
        CmmConfContext context = confMgr.getConfContext();
        if (!confMgr.isConfConnected() || context == null) {
            if (leaving) {
                finish();
            }
            meetingText.setText(R.string.zm_lbl_conf_no_meeting);
            return;
        }
        CmmUserList users = confMgr.getUserList();
        meetingText.setText(getString(R.string.zm_lbl_conf_meeting_status, context.getConfNumber(),
                users == null ? 0 : users.getUserCount()));
    }

    public boolean isConfConnected() {
        return ConfMgr.getInstance().isConfConnected();
    }

    /**
     * Starts the user's personal meeting as host and opens the meeting screen for it: 0, or the
     * engine's error (1 when not signed in).
     */
    public static int startNewMeeting(Activity activity) {
        PTApp app = PTApp.getInstance();
        PTUserProfile profile = app.getCurrentUserProfile();
        String name = profile == null ? null : profile.getUserName();
        int ret = app.startMeeting(null, null, null, 0, name);
        if (ret == 0) {
            ConfMgr.getInstance().joinConference(app.getMeetingHelper().getCurrentMeetingInfo().getMeetingNumber(),
                    false, new CmmUser(1, name, app.getJid(), CmmUser.ROLE_HOST));
            activity.startActivity(new Intent(activity, ConfActivityNormal.class));
        }
        return ret;
    }

    /** A dialog now shows over the meeting: the screen's soft keyboard closes. */
    public void onDialogShown() {
        UiUtil.closeSoftKeyboard(this);
    }
}
