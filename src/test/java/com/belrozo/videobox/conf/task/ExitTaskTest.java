/*
 * Covers leaving a meeting and a few small configuration types. ExitTask disconnects ConfMgr and
 * clears the session's ready state. It runs its callback after PTApp stops reporting an active
 * meeting, and it also accepts a null callback. ConfTimingConfig sets its delays from the device
 * performance level on the first init only. The last test pins enum sizes and positions, and
 * checks that placeholder types return defaults or throw NullPointerException.
 */
package com.belrozo.videobox.conf.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.belrozo.cmmlib.CmmLibHelper;
import com.belrozo.videobox.MeetingSession;
import com.belrozo.videobox.conf.ConfEvent;
import com.belrozo.videobox.conf.ConfTimingConfig;
import com.belrozo.videobox.conf.state.MediaState;
import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.ConfMgr;
import com.belrozo.videobox.confapp.ConfTip;
import com.belrozo.videobox.confapp.PlaceholderFlag;
import com.belrozo.videobox.ptapp.PTApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import us.zoom.androidlib.util.PerformanceLevel;
import us.zoom.androidlib.util.PerformanceUtil;

/** Leaving the meeting, the timing values, the event kinds and the placeholders. */
@RunWith(RobolectricTestRunner.class)
public class ExitTaskTest {

    @Test
    public void leavesTheMeetingThenTellsPTAppThenTheCallback() {
        ConfMgr.getInstance().joinConference(81234567L, false, new CmmUser(1, "Asha", "u1", CmmUser.ROLE_HOST));
        PTApp.getInstance().initPTApp();
        PTApp.getInstance().joinMeeting("Asha", "81234567");
        MeetingSession.getInstance().setLaunching(true);
        List<String> seen = new ArrayList<>();

        // The callback records PTApp's state at the moment it runs, so "false" shows PTApp was
        // updated before the callback.
        new ExitTask(true, () -> seen.add("done, active meeting " + PTApp.getInstance().hasActiveMeeting())).run();

        assertFalse(ConfMgr.getInstance().isConfConnected());
        assertFalse(MeetingSession.getInstance().isReady());
        assertEquals(List.of("done, active meeting false"), seen);
        // A second exit, with false and a null callback after the meeting is already left, must
        // not throw.
        new ExitTask(false, null).run();
    }

    @Test
    public void timingFollowsThePerformanceLevelOnce() {
        ConfTimingConfig.initPerformanceLevel();
        PerformanceLevel level = PerformanceUtil.getPerformanceLevel();
        // High gives 100, Medium 75 and any other level 50; the poll interval is twice that, so
        // Medium gives 150.
        int expected = level == PerformanceLevel.High ? 100 : level == PerformanceLevel.Medium ? 75 : 50;
        assertEquals(expected, ConfTimingConfig.animDelay);
        assertEquals(expected * 2, ConfTimingConfig.pollInterval);
        ConfTimingConfig.animDelay = 1;
        // A second init leaves the assigned 1 in place, so only the first call applies the
        // performance level.
        ConfTimingConfig.initPerformanceLevel();
        assertEquals(1, ConfTimingConfig.animDelay);
        // longDelay stays 3000 whatever the level.
        assertEquals(3000, ConfTimingConfig.longDelay);
    }

    @Test
    public void kindsKeepTheirOrderAndPlaceholdersDoNothing() {
        // The tip enum has 37 constants with TIP_RECONNECT_AUDIO last, so adding or reordering
        // constants breaks this check.
        assertEquals(37, ConfTip.values().length);
        assertEquals(36, ConfTip.TIP_RECONNECT_AUDIO.ordinal());
        assertEquals(ConfEvent.SHOW_JOIN_ERROR, ConfEvent.values()[ConfEvent.SHOW_JOIN_ERROR.ordinal()]);

        assertFalse(new MediaState().getVideoEnabled());
        assertFalse(new MediaState().getAudioEnabled());
        CmmLibHelper.init(MeetingSession.getInstance());
        assertThrows(() -> new ConfigStatus().getCount());
        assertThrows(() -> new PlaceholderFlag().supported());
    }

    /**
     * Passes only when the call throws NullPointerException; a normal return fails the test, and
     * any other exception propagates.
     */
    private static void assertThrows(Runnable call) {
        try {
            call.run();
        } catch (NullPointerException e) {
            return;
        }
        throw new AssertionError("no NullPointerException");
    }
}
