/*
 * Checks the remove-participant dialog shown over a meeting screen. For a joined user id it names
 * that user in its message, and OK removes the user from ConfMgr. For an id that no user has, it
 * closes itself before anything is shown. tearDown leaves the conference so the ConfMgr singleton
 * starts empty for the next test.
 */
package com.belrozo.videobox.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.DialogInterface;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.belrozo.videobox.ConfActivityNormal;
import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.ConfMgr;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Confirming the removal of a participant. */
@RunWith(RobolectricTestRunner.class)
public class ExpelUserDialogTest {

    @After
    public void tearDown() {
        ConfMgr.getInstance().leaveConference();
    }

    @Test
    public void okRemovesTheParticipant() {
        ConfActivityNormal screen = ScreenTestSupport.meetingScreen(true);
        ConfMgr.getInstance().onUserJoined(new CmmUser(2, "Ravi", "u2", 0));
        ExpelUserDialog.show(screen, 2);
        // Idling runs the pending main-thread work, so the dialog fragment is committed before
        // find looks it up.
        ScreenTestSupport.idle();
        ExpelUserDialog shown = ExpelUserDialog.find(screen.getSupportFragmentManager());
        assertEquals(2, shown.getUserId());
        AlertDialog dialog = (AlertDialog) shown.getDialog();
        assertEquals("Remove Ravi from the meeting? Ravi will not be able to join again.",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ScreenTestSupport.idle();
        // After OK and a second idle, user 2 is no longer known to ConfMgr.
        assertNull(ConfMgr.getInstance().getUserById(2));
    }

    @Test
    public void unknownUserClosesAtOnce() {
        ConfActivityNormal screen = ScreenTestSupport.meetingScreen(true);
        ExpelUserDialog.show(screen, 9);
        ScreenTestSupport.idle();
        // No user 9 ever joined, so after idling no dialog is left in the fragment manager.
        assertNull(ExpelUserDialog.find(screen.getSupportFragmentManager()));
    }
}
