/*
 * Robolectric tests of the meeting screen while a share is running: my own URL share, another
 * user's share under remote control, and the delayed inattention report. Each test starts from a
 * meeting that setUp builds, with user 1 as host, user 2 joined, my video on and the screen
 * resumed. The tests then drive the ConfMgr managers, ConfCallHelper and the activity, and check
 * views and manager flags. Posted work only lands when the test idles the main looper, so each
 * check follows an idle. tearDown undoes every flag and preference a test can change, then
 * destroys the screen and leaves the meeting.
 */
package com.belrozo.videobox.confapp.sharevideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.belrozo.videobox.ConfActivityNormal;
import com.belrozo.videobox.R;
import com.belrozo.videobox.confapp.CmmAttentionTrackMgr;
import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.ConfMgr;
import com.belrozo.videobox.confapp.ShareSessionMgr;
import com.belrozo.videobox.confapp.VideoSessionMgr;
import com.belrozo.videobox.share.ShareView;
import com.belrozo.videobox.view.video.RCFloatView;
import com.belrozo.videobox.view.video.VideoSceneGallery;
import com.belrozo.videobox.view.video.VideoSceneShare;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

/** My share, another user's share under remote control, and attention tracking. */
@RunWith(RobolectricTestRunner.class)
public class ShareControlBaseTest {

    /**
     * Fetched when JUnit builds the test instance, which is before setUp joins, so the tests rely
     * on getVideoSessionMgr returning the same manager after joining.
     */
    private final VideoSessionMgr videoMgr = ConfMgr.getInstance().getVideoSessionMgr();
    /**
     * Kept so tearDown can take the same screen through pause, stop and destroy.
     */
    private ActivityController<ConfActivityNormal> controller;
    private ConfActivityNormal activity;

    @Before
    public void setUp() {
        // Joins meeting 81234567 as user 1 with the host role; user 1 is the tile checked in the
        // share test.
        ConfMgr.getInstance().joinConference(81234567L, false, new CmmUser(1, "Asha", "u1", CmmUser.ROLE_HOST));
        // User 2 is the one whose share the remote control test starts.
        ConfMgr.getInstance().onUserJoined(new CmmUser(2, "Ravi", "u2", 0));
        // Video starts on so that a test can watch a share turn it off and back on.
        videoMgr.setVideoStarted(true);
        // setup() runs create, start and resume, so every test begins with the screen in front.
        controller = Robolectric.buildActivity(ConfActivityNormal.class).setup();
        activity = controller.get();
    }

    @After
    public void tearDown() {
        // Clears the "config" preferences, where the video-on-when-sharing test writes its flag,
        // so the flag does not reach later tests.
        RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE).edit().clear().commit();
        // The share and attention flags live on ConfMgr objects that every test reaches through
        // getInstance, so they go back to their starting values here.
        ConfMgr.getInstance().getShareVideoState().setVideoStoppedByShare(false);
        ConfMgr.getInstance().getAttentionTrackMgr().setTrackingEnabled(false);
        ConfMgr.getInstance().getAttentionTrackMgr().setAttentive(true);
        videoMgr.setVideoStarted(false);
        // The screen is destroyed before the meeting is left.
        controller.pause().stop().destroy();
        ConfMgr.getInstance().leaveConference();
    }

    @Test
    public void myShareStopsMyVideoUntilItEnds() {
        ShareView shareView = activity.getShareView();
        // Sharing a URL shows the share view and turns my video off, and it sets the
        // stopped-by-share flag that lets cancelShare turn the video back on.
        ConfCallHelper.getInstance().shareUrl("http://example.org/lesson");

        assertTrue(shareView.isSharing());
        assertEquals(View.VISIBLE, shareView.getVisibility());
        assertEquals("http://example.org/lesson", shareView.getSharedUrl());
        assertFalse(videoMgr.isVideoStarted());
        assertTrue(ConfMgr.getInstance().getShareVideoState().isVideoStoppedByShare());
        // Runs the work posted to the main looper, so the tile update has arrived before the
        // gallery is read.
        shadowOf(Looper.getMainLooper()).idle();
        // My tile in the video area takes the change.
        assertEquals(1, ((VideoSceneGallery) activity.getVideoScene().getActiveScene()).getTile(1).getHandle());

        // Cancelling hides the view and turns video back on, because the share was what stopped
        // it.
        ConfCallHelper.getInstance().cancelShare();
        assertFalse(shareView.isSharing());
        assertEquals(View.GONE, shareView.getVisibility());
        assertTrue(videoMgr.isVideoStarted());
    }

    @Test
    public void myShareCanBeDrawnOn() {
        ConfCallHelper.getInstance().shareUrl("http://example.org/lesson");
        // A touch down on the share view must be consumed, since the view takes drawing on my
        // share.
        assertTrue(activity.getShareView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0)));
    }

    @Test
    public void theVideoOnPrefKeepsMyVideoWhileSharing() {
        // With this preference set, sharing keeps my video on, but the stopped-by-share flag is
        // still set.
        RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE).edit()
                .putBoolean("sdk_enable_video_on_when_my_share", true).commit();
        ConfCallHelper.getInstance().shareUrl("http://example.org");
        assertTrue(videoMgr.isVideoStarted());
        assertTrue(ConfMgr.getInstance().getShareVideoState().isVideoStoppedByShare());

        // Closing the share view with back ends the share.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        // A share status of 0 after the back key means the share has ended; my video stays on.
        assertEquals(0, ConfMgr.getInstance().getShareSessionMgr().getShareStatus());
        assertTrue(videoMgr.isVideoStarted());
    }

    @Test
    public void remoteControlOfAnotherUsersShareTakesTheKeys() {
        ShareSessionMgr shareMgr = ConfMgr.getInstance().getShareSessionMgr();
        // A share from user 2 switches the active scene to a share page that shows stream 2 for
        // user 1.
        shareMgr.startShare(2);
        // Ravi's share shows on a share page.
        VideoSceneShare page = (VideoSceneShare) activity.getVideoScene().getActiveScene();
        assertEquals(2, shareMgr.getShownStreamId(1));
        TextView status = activity.findViewById(R.id.txtMeetingStatus);
        // The status text must report the other user's share, and the remote control button must
        // appear.
        assertTrue(status.getText().toString().endsWith("Ravi is sharing"));
        RCFloatView button = activity.findViewById(R.id.rc_float_view);
        assertEquals(View.VISIBLE, button.getVisibility());

        // Clicking the button enters remote control mode: the pointer view shows and scrolling is
        // blocked.
        button.performClick();
        assertTrue(page.isRemoteControlMode());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rc_mouse).getVisibility());
        assertTrue(ConfCallHelper.getInstance().isScrollBlocked());
        // All three keys are consumed while in control mode, and the recorded key list is expected
        // to be exactly [0, 1].
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_DEL, key(KeyEvent.KEYCODE_DEL)));
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_ENTER, key(KeyEvent.KEYCODE_ENTER)));
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_A, key(KeyEvent.KEYCODE_A)));
        assertEquals(Arrays.asList(0, 1), shareMgr.getRemoteControlKeys());

        // The share ends: control ends, the pointer goes and keys and scrolls are no longer taken.
        ShareSessionMgr.stopShare();
        assertFalse(page.isRemoteControlMode());
        // Stream 0 for user 1 means no share is shown any more, and the scene goes back to the
        // gallery.
        assertEquals(0, shareMgr.getShownStreamId(1));
        assertEquals(View.GONE, activity.findViewById(R.id.rc_mouse).getVisibility());
        assertFalse(ConfCallHelper.getInstance().isScrollBlocked());
        assertTrue(activity.getVideoScene().getActiveScene() instanceof VideoSceneGallery);
        assertEquals(View.GONE, button.getVisibility());
        // After the share ends, the key is no longer consumed and adds nothing, so the list keeps
        // its two entries.
        assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_A, key(KeyEvent.KEYCODE_A)));
        assertEquals(2, shareMgr.getRemoteControlKeys().size());
        assertFalse(status.getText().toString().contains("sharing"));
    }

    @Test
    public void attentionIsReportedAfterADelayUnlessTheScreenComesBack() {
        CmmAttentionTrackMgr trackMgr = ConfMgr.getInstance().getAttentionTrackMgr();
        // Reports are only posted while tracking is on, and tearDown turns it off again.
        trackMgr.setTrackingEnabled(true);

        // The screen leaves the front: one report is posted and reports inattention.
        controller.pause();
        // Leaving the front and then an interaction posts one delayed report: 20 seconds is not
        // yet enough, and 41 seconds in total is.
        activity.onUserInteraction();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertFalse(trackMgr.isInattentive());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
        assertTrue(trackMgr.isInattentive());

        // Back in front: attentive at once; a report posted before is cancelled.
        controller.resume();
        // Back in front, one interaction makes the state attentive at once.
        activity.onUserInteraction();
        assertFalse(trackMgr.isInattentive());
        // Here a report is posted and then the screen resumes and gets focus; 41 seconds later it
        // is still attentive, so the report was cancelled.
        controller.pause();
        activity.onUserInteraction();
        controller.resume();
        activity.onWindowFocusChanged(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(41));
        assertFalse(trackMgr.isInattentive());

        // While I share, nothing is posted.
        ConfCallHelper.getInstance().shareUrl("http://example.org");
        controller.pause();
        activity.onUserInteraction();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(41));
        assertFalse(trackMgr.isInattentive());
        // Leaves the screen resumed, the state that tearDown's pause().stop().destroy() starts
        // from.
        controller.resume();
    }

    /**
     * Builds a key-down event for the given key code, as the activity's onKeyDown receives it.
     */
    private static KeyEvent key(int code) {
        return new KeyEvent(KeyEvent.ACTION_DOWN, code);
    }
}
