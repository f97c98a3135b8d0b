package com.belrozo.videobox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.ConfMgr;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The meeting screen shows the meeting that ConfMgr holds. */
@RunWith(RobolectricTestRunner.class)
public class ConfActivity2Test {

    private ActivityController<ConfActivityNormal> controller;

    @After
    public void tearDown() {
        controller.destroy();
        ConfMgr.getInstance().leaveConference();
    }

    @Test
    public void showsTheMeetingAndClosesWhenLeft() {
        controller = Robolectric.buildActivity(ConfActivityNormal.class).setup();
        ConfActivityNormal activity = controller.get();
        assertEquals("No meeting in progress", shown(activity));

        ConfMgr.getInstance().joinConference(81234567L, false, new CmmUser(1, "Asha", "u1", CmmUser.ROLE_HOST));
        assertEquals("Meeting 81234567, 1 participants", shown(activity));
        ConfMgr.getInstance().onUserJoined(new CmmUser(2, "Ravi", "u2", 0));
        assertEquals("Meeting 81234567, 2 participants", shown(activity));
        activity.findViewById(R.id.btnMeetingSettings).performClick();
        assertEquals(InMeetingSettingsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        ConfMgr.getInstance().leaveConference();
        assertEquals("No meeting in progress", shown(activity));
        assertFalse(activity.isFinishing());

        ConfMgr.getInstance().joinConference(81234567L, false, new CmmUser(1, "Asha", "u1", CmmUser.ROLE_HOST));
        activity.setLeaving(true);
        ConfMgr.getInstance().leaveConference();
        assertTrue(activity.isFinishing());
    }

    private static String shown(ConfActivity2 activity) {
        return ((TextView) activity.findViewById(R.id.txtMeetingStatus)).getText().toString();
    }
}
