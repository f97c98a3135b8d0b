/*
 * Checks the dialog that offers to sign in as the meeting's host. The host's name and email come
 * from the CallinCountryList set on the conference context. The dialog quotes the name, and OK
 * starts ChatHostActivity with the login-as-host action and the email, then finishes the meeting
 * screen. With no conference in progress the dialog is not shown. tearDown leaves the conference
 * after each test.
 */
package com.belrozo.videobox.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.belrozo.videobox.ChatHostActivity;
import com.belrozo.videobox.ConfActivityNormal;
import com.belrozo.videobox.confapp.ConfMgr;
import com.belrozo.videobox.ptapp.CallinCountryList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Signing in as the meeting's host. */
@RunWith(RobolectricTestRunner.class)
public class HostLoginDialogTest {

    @After
    public void tearDown() {
        ConfMgr.getInstance().leaveConference();
    }

    @Test
    public void okOpensTheHostSignIn() {
        ConfActivityNormal screen = ScreenTestSupport.meetingScreen(false);
        // Only name and email are set on the builder; they are the two values the dialog text and
        // the started intent are checked against.
        ConfMgr.getInstance().getConfContext().setCallinCountryList(CallinCountryList.newBuilder()
                .setName("Asha Rao").setEmail("asha@school.example").build());
        HostLoginDialog.show(screen);
        ScreenTestSupport.idle();
        // The dialog fragment is found by its class name used as the tag.
        AlertDialog dialog = (AlertDialog) ((HostLoginDialog) screen.getSupportFragmentManager()
                .findFragmentByTag(HostLoginDialog.class.getName())).getDialog();
        assertEquals("Asha Rao is the host of this meeting. Sign in as Asha Rao to host it?",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ScreenTestSupport.idle();
        Intent started = shadowOf(screen).getNextStartedActivity();
        assertEquals(ChatHostActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(ChatHostActivity.ACTION_LOGIN_AS_HOST, started.getAction());
        assertEquals("asha@school.example", started.getStringExtra(ChatHostActivity.EXTRA_EMAIL));
        // The meeting screen finishes once the sign-in screen is started.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void notShownOutsideAMeeting() {
        ConfActivityNormal screen = ScreenTestSupport.meetingScreen(false);
        // Leaving first means ConfMgr has no conference, and show then adds nothing.
        ConfMgr.getInstance().leaveConference();
        HostLoginDialog.show(screen);
        ScreenTestSupport.idle();
        assertNull(screen.getSupportFragmentManager().findFragmentByTag(HostLoginDialog.class.getName()));
    }
}
