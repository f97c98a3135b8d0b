/*
 * Tests the custom meeting screen against ConfMgr's state. joinAsParent calls y1.r().a, adds a
 * second participant with onOtherJoined, passes r0 values to y1.r().d().a and only then builds
 * MyMeetingActivity, so the screen starts with two users. leave destroys the screen if it is still
 * alive, calls leave, and removes that participant, so that state does not carry over to the next
 * test. shownUsers reads which users the tiles of MyMeetingActivity.VIDEO_SESSION are bound to.
 */
package com.renrivia.virtualclassroom.inmeetingfunction.customizedmeetingui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.belrozo.videobox.confapp.ConfMgr;
import com.belrozo.videobox.confapp.VideoSessionMgr;
import com.belrozo.videobox.sdk.ScreenShareManager;
import com.belrozo.videobox.sdk.UserVideoTile;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import us.zoom.sdk.r0;
import us.zoom.sdk.y1;

@RunWith(RobolectricTestRunner.class)
public class MyMeetingActivityTest {

    private static final String NUMBER = "9357717289";

    private ActivityController<MyMeetingActivity> controller;

    @Before
    public void joinAsParent() {
        y1.r().a(RuntimeEnvironment.getApplication(), (error, internal) -> { });
        shadowOf(Looper.getMainLooper()).idle();
        y1.r().d().onOtherJoined(NUMBER, "Asha Rao");
        r0 params = new r0();
        params.a = NUMBER;
        params.b = "Ravi";
        y1.r().d().a(RuntimeEnvironment.getApplication(), params);
        shadowOf(Looper.getMainLooper()).idle();
        controller = Robolectric.buildActivity(MyMeetingActivity.class).setup();
    }

    @After
    public void leave() {
        // The check avoids destroying the controller a second time when a test has already done
        // so.
        if (!controller.get().isDestroyed()) {
            controller.destroy();
        }
        y1.r().d().leave();
        y1.r().d().onOtherLeft(NUMBER, "Asha Rao");
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The users that the screen's tiles are bound to. */
    private static List<Long> shownUsers() {
        VideoSessionMgr videoMgr = ConfMgr.getInstance().getVideoSessionMgr();
        List<Long> shown = new ArrayList<>();
        for (UserVideoTile tile : videoMgr.getUnits(MyMeetingActivity.VIDEO_SESSION)) {
            long user = tile.getHandle();
            // A handle of 0 is not counted as a user, and repeats are dropped, so a user bound to
            // two tiles appears once, in first-seen order.
            if (user != 0 && !shown.contains(user)) {
                shown.add(user);
            }
        }
        return shown;
    }

    @Test
    public void parentSeesTheUsersTheEngineHoldsAndATileGoesWhenOneLeaves() {
        List<Long> ids = ConfMgr.getInstance().getUserIds();
        // ConfMgr lists the local user first and the other participant second, and only the other
        // participant is on a tile while both are present.
        assertEquals(2, ids.size());
        assertTrue(ConfMgr.getInstance().getConfStatus().isMyself(ids.get(0)));
        long asha = ids.get(1);
        assertEquals("Asha Rao", ConfMgr.getInstance().getUserById(asha).getScreenName());
        assertEquals(List.of(asha), shownUsers());

        // After the participant leaves, ConfMgr lists one user, and the tiles change without the
        // screen being rebuilt.
        y1.r().d().onOtherLeft(NUMBER, "Asha Rao");

        assertEquals(1, ConfMgr.getInstance().getUserIds().size());
        // Alone, the active tile shows my own video (the engine's default user 1).
        assertEquals(List.of(1L), shownUsers());
    }

    @Test
    public void anotherUsersShareReplacesTheTilesUntilItStops() {
        long asha = ConfMgr.getInstance().getUserIds().get(1);
        // While the other user shares, getShownStreamId(1) returns that user and no tile is bound;
        // stopping the share makes it return 0 and brings that user's tile back.
        ConfMgr.getInstance().getShareSessionMgr().startShare(asha);

        assertEquals(asha, ConfMgr.getInstance().getShareSessionMgr().getShownStreamId(1));
        assertEquals(List.of(), shownUsers());

        ConfMgr.getInstance().getShareSessionMgr().stopShare();

        assertEquals(0, ConfMgr.getInstance().getShareSessionMgr().getShownStreamId(1));
        assertEquals(List.of(asha), shownUsers());
    }

    @Test
    public void backStopsMyScreenCaptureAndMyShare() {
        MyMeetingActivity activity = controller.get();
        activity.findViewById(com.renrivia.olsaraswatischool.R.id.btnShare).performClick();
        // The share click starts an activity for a result, and feeding RESULT_OK back starts
        // capture, after which getShareStatus reads 2.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, new Intent());
        assertTrue(ScreenShareManager.getInstance().isSharing());
        assertEquals(2, ConfMgr.getInstance().getShareSessionMgr().getShareStatus());

        // Back followed by a full pause, stop and destroy must stop the ScreenShareManager capture
        // and return getShareStatus to 0.
        activity.onBackPressed();
        controller.pause().stop().destroy();
        assertFalse(ScreenShareManager.getInstance().isSharing());
        assertEquals(0, ConfMgr.getInstance().getShareSessionMgr().getShareStatus());
    }

    @Test
    public void leavingEndsTheMeetingInTheEngineAndDropsTheTiles() {
        // After btnLeave, ConfMgr is no longer connected and VIDEO_SESSION holds no tiles at all,
        // unbound ones included.
        controller.get().findViewById(com.renrivia.olsaraswatischool.R.id.btnLeave).performClick();

        assertEquals(false, ConfMgr.getInstance().isConfConnected());
        assertEquals(List.of(), ConfMgr.getInstance().getVideoSessionMgr().getUnits(MyMeetingActivity.VIDEO_SESSION));
    }
}
