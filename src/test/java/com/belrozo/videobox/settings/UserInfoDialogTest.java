/*
 * Shows UserInfoDialog for a participant who joined a host's meeting screen, then checks the
 * screen name and role text that the dialog puts in the activity's view tree. Pressing close must
 * remove the dialog, found by the tag of its class name, and leave the activity running.
 */
package com.belrozo.videobox.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.widget.TextView;

import com.belrozo.videobox.ConfActivityNormal;
import com.belrozo.videobox.R;
import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.ConfMgr;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A participant's panel over the meeting screen. */
@RunWith(RobolectricTestRunner.class)
public class UserInfoDialogTest {

    @After
    public void tearDown() {
        // Leaves the conference so that the singleton ConfMgr holds no participants for the next
        // test.
        ConfMgr.getInstance().leaveConference();
    }

    @Test
    public void showsTheParticipantAndCloseLeavesTheMeetingScreen() {
        ConfActivityNormal screen = ScreenTestSupport.meetingScreen(true);
        ConfMgr.getInstance().onUserJoined(new CmmUser(2, "Ravi", "u2", 0));
        UserInfoDialog.show(screen, 2);
        ScreenTestSupport.idle();
        assertEquals("Ravi", ((TextView) screen.findViewById(R.id.txtScreenName)).getText().toString());
        // Role bits 0 show as the plain participant role.
        assertEquals("Participant", ((TextView) screen.findViewById(R.id.txtRole)).getText().toString());

        screen.findViewById(R.id.btnClose).performClick();
        ScreenTestSupport.idle();
        assertNull(screen.getSupportFragmentManager().findFragmentByTag(UserInfoDialog.class.getName()));
        // Closing the panel must not finish the meeting activity under it.
        assertFalse(screen.isFinishing());
    }
}
