package com.belrozo.videobox.confapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The conference engine stand-in keeps one meeting: users join, commands change them, and the
 * listeners hear of it.
 */
@RunWith(RobolectricTestRunner.class)
public class ConfMgrStandInTest {

    private final List<String> heard = new ArrayList<>();
    private final ConfUI.ConfUIListener listener = new ConfUI.ConfUIAdapter() {
        @Override
        public boolean onUserEvent(int type, long userId) {
            heard.add("user " + type + " " + userId);
            return true;
        }

        @Override
        public boolean onConfStatusChanged(int type, long data) {
            heard.add("status " + type + " " + data);
            return true;
        }
    };

    @After
    public void tearDown() {
        ConfMgr.getInstance().leaveConference();
        ConfUI.getInstance().removeListener(listener);
    }

    @Test
    public void meetingHoldsUsersAndCommandsChangeThem() {
        ConfMgr mgr = ConfMgr.getInstance();
        ConfUI.getInstance().addListener(listener);
        mgr.joinConference(555L, false, new CmmUser(1, "Teacher", "t@school.example", CmmUser.ROLE_HOST));
        mgr.onUserJoined(new CmmUser(2, "Pupil", "p@school.example", 0));

        assertTrue(mgr.isConfConnected());
        assertEquals(2, mgr.getUserList().getUserCount());
        assertTrue(mgr.getConfStatus().isMyself(1));
        assertTrue(ConfUI.getInstance().isHost(1));

        // Only one's own hand goes up; the host may lower another's.
        assertFalse(mgr.handleUserCmd(36, 2));
        assertTrue(mgr.handleUserCmd(36, 1));
        assertTrue(ConfUI.getInstance().isHandRaised(1));
        assertTrue(mgr.handleUserCmd(37, 1));
        assertFalse(mgr.getMyself().isRaisedHand());

        assertTrue(mgr.handleUserCmd(44, 2));
        assertTrue(ConfUI.getInstance().isCohost(2));
        assertTrue(mgr.changeUserNameByJid("Ravi", "p@school.example"));
        assertEquals("Ravi", mgr.getUserById(2).getScreenName());

        assertTrue(mgr.handleConfCmd(58));
        assertTrue(mgr.getConfContext().isConfLocked());

        mgr.notifyLeaveReason("8", true);
        mgr.leaveConference();
        assertNull(mgr.getUserList());
        assertEquals("[status 1 555, user 0 2, user 36 1, user 37 1, user 44 2, user 2 2, status 0 8]",
                heard.toString());
    }
}
