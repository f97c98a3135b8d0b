package com.belrozo.videobox;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.belrozo.videobox.confapp.CmmConfContext;
import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.CmmUserList;
import com.belrozo.videobox.confapp.ConfMgr;
import com.belrozo.videobox.confapp.ConfUI;
import com.belrozo.videobox.confapp.sharevideo.ConfCallHelper;
import com.belrozo.videobox.confapp.sharevideo.ConfShareControl;
import com.belrozo.videobox.confapp.sharevideo.ConfVideoRender;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.share.ShareView;
import com.belrozo.videobox.view.video.VideoScene;
import com.belrozo.videobox.view.video.VideoSceneGallery;
import com.belrozo.videobox.view.video.VideoSceneShare;
import com.belrozo.videobox.view.video.VideoView;

import java.util.Collections;
import com.belrozo.videobox.ptapp.PTUserProfile;
import us.zoom.androidlib.util.UiUtil;

/**
 * The meeting screen: it shows the meeting that {@link ConfMgr} holds and follows its changes,
 * with the video area ({@link ConfVideoRender} on one {@link VideoScene}), my share and remote
 * control ({@link ConfShareControl}), and a toolbar with the meeting's status. Started for a call
 * out by {@link #startCallOut}.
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
            videoRender.onVideoUserChanged(userId);
            return true;
        }

        @Override
        public boolean onShareEvent(int status, long userId) {
            // Only the screen in use follows the share.
            if (ConfCallHelper.getInstance().getConfActivity() != ConfActivity2.this) {
                return false;
            }
            // Another user's share shows on a share page until it ends.
            if (status == 3 && !shareControl.isShareScene()) {
                videoScene.setActiveScene(new VideoSceneShare());
            }
            shareControl.startShareSession();
            if (status != 3) {
                videoScene.setActiveScene(gallery);
            }
            return true;
        }
    };

    private TextView meetingText;
    private TextView audioConnectText;
    private boolean leaving;
    private final VideoScene videoScene = new VideoScene();
    private final VideoSceneGallery gallery = new VideoSceneGallery();
    private ConfVideoRender videoRender;
    private ConfShareControl shareControl;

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
        ConfUI.getInstance().setLeavingConference(leaving);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zm_conf_activity);
        meetingText = findViewById(R.id.txtMeetingStatus);
        audioConnectText = findViewById(R.id.txtAudioConnectStatus);
        long meetingNo = getIntent().getLongExtra(EXTRA_MEETING_NO, 0);
        String userName = getIntent().getStringExtra(EXTRA_USER_NAME);
        if (savedInstanceState == null && meetingNo != 0
                && PTApp.getInstance().joinMeeting(userName, String.valueOf(meetingNo))) {
            joinConf(userName, 0);
        }
        findViewById(R.id.btnMeetingSettings).setOnClickListener(
                v -> startActivity(new Intent(this, InMeetingSettingsActivity.class)));
        videoRender = new ConfVideoRender(this);
        videoRender.onCreate(savedInstanceState);
        videoRender.attachVideoScene(videoScene);
        videoScene.setActiveScene(gallery);
        shareControl = new ConfShareControl(this);
        shareControl.setVideoScene(videoScene);
        shareControl.onCreate(savedInstanceState);
        ConfCallHelper.getInstance().setConfActivity(this);
        ConfUI.getInstance().addListener(confListener);
        refresh();
        shareControl.startShareSession();
    }

    @Override
    protected void onResume() {
        super.onResume();
        videoRender.getVideoView().onResume();
        shareControl.onResume();
    }

    @Override
    protected void onPause() {
        shareControl.onPause();
        videoRender.onPause();
        super.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        videoRender.onSaveInstanceState(outState);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return shareControl.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        ConfUI.getInstance().removeListener(confListener);
        if (ConfCallHelper.getInstance().getConfActivity() == this) {
            ConfCallHelper.getInstance().setConfActivity(null);
        }
        shareControl.onDestroy();
        videoRender.onDestroy();
        super.onDestroy();
    }

    public VideoScene getVideoScene() {
        return videoScene;
    }

    public VideoView getVideoView() {
        return videoRender.getVideoView();
    }

    public ShareView getShareView() {
        return findViewById(R.id.sharingView);
    }

    /** The toolbar's height while it shows, else 0. */
    public int getToolbarHeight() {
        return meetingText.getVisibility() == View.VISIBLE ? meetingText.getHeight() : 0;
    }

    public void showToolbar(boolean show) {
        meetingText.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Shows how name's audio connects (status 1 connecting, 2 connected, 3 failed) with the icon;
     * prevStatus is the status shown before.
     */
    public void showAudioConnectStatus(int prevStatus, int status, int iconRes, String name) {
        int textRes;
        if (status == 1) {
            textRes = R.string.zm_lbl_someone_is_connecting_audio_and_not_hear_123338;
        } else if (status == 2) {
            textRes = R.string.zm_lbl_someone_connected_audio_123338;
        } else if (status == 3) {
            textRes = R.string.zm_lbl_someone_did_not_connect_audio_123338;
        } else {
            hideAudioConnectStatus();
            return;
        }
        if (prevStatus != status || audioConnectText.getVisibility() != View.VISIBLE) {
            audioConnectText.setText(getString(textRes, name));
        }
        audioConnectText.setCompoundDrawablesWithIntrinsicBounds(iconRes, 0, 0, 0);
        audioConnectText.setVisibility(View.VISIBLE);
    }

    public void hideAudioConnectStatus() {
        audioConnectText.setVisibility(View.GONE);
    }

    /** My video started or stopped: the video area takes it in its next batch. */
    public void onMyVideoChanged() {
        CmmConfContext context = ConfMgr.getInstance().getConfContext();
        if (context != null) {
            videoRender.onVideoStatusChanged(Collections.singletonList(context.getMyUserId()));
        }
    }


    /** Shows the meeting's status (and who shares) again. */
    public void refresh() {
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
        String text = getString(R.string.zm_lbl_conf_meeting_status, context.getConfNumber(),
                users == null ? 0 : users.getUserCount());
        CmmUser sharer = confMgr.getUserById(ConfCallHelper.getInstance().getSharingUserId());
        if (sharer != null) {
            text += "\n" + getString(R.string.zm_lbl_someone_is_sharing_sharevideo, sharer.getScreenName());
        }
        meetingText.setText(text);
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
            joinConf(name, CmmUser.ROLE_HOST);
            activity.startActivity(new Intent(activity, ConfActivityNormal.class));
        }
        return ret;
    }

    /** A dialog now shows over the meeting: the screen's soft keyboard closes. */
    public void onDialogShown() {
        UiUtil.closeSoftKeyboard(this);
    }

    private com.belrozo.videobox.confapp.component.bo.BoRoomController boController;

    /** Unmutes my audio (user command 48). */
    public void unmuteMyAudio() {
        CmmUser me = ConfMgr.getInstance().getMyself();
        if (me != null) {
            ConfMgr.getInstance().handleUserCmd(48, me.getNodeId());
        }
    }

    /** Unmutes my audio, first connecting the computer audio when no audio is connected. */
    public void unmuteOrJoinAudio() {
        com.belrozo.videobox.confapp.AudioSessionMgr audioMgr = ConfMgr.getInstance().getAudioSessionMgr();
        if (audioMgr == null) {
            return;
        }
        if (com.belrozo.videobox.util.ConfUtil.getCurrentUserAudioType() == 2) {
            audioMgr.turnOnOffAudioSession(true);
        }
        unmuteMyAudio();
    }

    /** Answers the invitations into breakout rooms. */
    public com.belrozo.videobox.confapp.component.bo.BoRoomController getBoController() {
        if (boController == null) {
            boController = new com.belrozo.videobox.confapp.component.bo.BoRoomController();
        }
        return boController;
    }

    /** Leaves the meeting; the screen closes when the meeting is gone. */
    public void leaveMeeting() {
        com.belrozo.videobox.util.ConfUtil.leaveConference(this);
    }

    /**
     * Leaves this meeting for the one that urlAction names (its "confno" parameter), joining it
     * as screenName. False, staying here, when the action names no meeting.
     */
    public boolean switchCall(String urlAction, String screenName) {
        String number = urlAction == null ? null : android.net.Uri.parse(urlAction).getQueryParameter("confno");
        if (number == null || number.isEmpty()) {
            return false;
        }
        leaveMeeting();
        PTApp.getInstance().onConfExit();
        if (!PTApp.getInstance().joinMeeting(screenName, number)) {
            return false;
        }
        joinConf(screenName, 0);
        com.belrozo.videobox.util.ConfUtil.returnToConf(this);
        return true;
    }

    /**
     * Joins meeting number (or meetingId when the number is 0) under my profile's name and opens
     * the meeting screen; the password and personal link are the service's to check.
     */
    public static boolean joinMeeting(us.zoom.androidlib.app.ZMActivity activity, long number, String meetingId,
                                      String password, String personalLink) {
        String id = number != 0 ? String.valueOf(number) : meetingId;
        if (!PTApp.getInstance().joinMeeting(myScreenName(), id)) {
            return false;
        }
        joinConf(myScreenName(), 0);
        com.belrozo.videobox.util.ConfUtil.returnToConf(activity);
        return true;
    }

    /**
     * Starts meeting number (my personal meeting for 0) and opens the meeting screen; false when
     * the service refuses (not signed in).
     */
    public static boolean startMeeting(us.zoom.androidlib.app.BaseActivity activity, long number, String meetingId) {
        if (PTApp.getInstance().startMeeting(null, null, null, number, myScreenName()) != 0) {
            return false;
        }
        joinConf(myScreenName(), CmmUser.ROLE_HOST);
        com.belrozo.videobox.util.ConfUtil.returnToConf(activity);
        return true;
    }

    /**
     * The engine joins PTApp's current meeting with me (user 1) as name in role, and takes the
     * meeting's information (its topic).
     */
    public static void joinConf(String name, int role) {
        PTApp app = PTApp.getInstance();
        com.belrozo.videobox.ptapp.CallinCountryList meeting = app.getMeetingHelper().getCurrentMeetingInfo();
        ConfMgr.getInstance().joinConference(meeting.getMeetingNumber(), false, new CmmUser(1, name, app.getJid(), role));
        ConfMgr.getInstance().getConfContext().setCallinCountryList(meeting);
    }

    private static String myScreenName() {
        com.belrozo.videobox.ptapp.PTUserProfile profile = PTApp.getInstance().getCurrentUserProfile();
        return profile == null ? "" : profile.getUserName();
    }

    /** The waiting room chat now shows over the meeting: as for a dialog, the soft keyboard closes. */
    public void onWaitingRoomChatShown() {
        onDialogShown();
    }
}
