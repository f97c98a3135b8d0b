/*
 * Checks the host-key dialog in a meeting where the user is not yet host. show() commits the
 * dialog under the tag "hostKey", runs the main looper and returns its CustomAlertDialog. The
 * single test walks the claim button through short, non-numeric, wrong and right keys. The key
 * stored under "host_key" in the conference's context params decides whether a claim succeeds, and
 * tearDown leaves the conference so neither that key nor the host role carries over.
 */
package com.belrozo.videobox.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;

import com.belrozo.videobox.ConfActivityNormal;
import com.belrozo.videobox.R;
import com.belrozo.videobox.confapp.ConfMgr;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import us.zoom.androidlib.widget.CustomAlertDialog;

/** Claiming the host role with the meeting's host key. */
@RunWith(RobolectricTestRunner.class)
public class HostKeyDialogTest {

    @After
    public void tearDown() {
        ConfMgr.getInstance().leaveConference();
    }

    private static CustomAlertDialog show(ConfActivityNormal screen) {
        HostKeyDialog.show(screen.getSupportFragmentManager(), "Asha", "hostKey");
        ScreenTestSupport.idle();
        // Looked up by the tag passed to show; the idle before it is what gets the fragment added.
        return (CustomAlertDialog) ((HostKeyDialog) screen.getSupportFragmentManager().findFragmentByTag("hostKey")).getDialog();
    }

    @Test
    public void claimNeedsSixToTenDigitsAndTheRightKey() {
        ConfActivityNormal screen = ScreenTestSupport.meetingScreen(false);
        ConfMgr.getInstance().getConfContext().getAppContextParams().putString("host_key", "2468013");
        CustomAlertDialog dialog = show(screen);
        EditText key = dialog.findViewById(R.id.txtHostKey);
        Button claim = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        // With the field empty, claim starts disabled.
        assertFalse(claim.isEnabled());
        // Five digits is one short of the six-digit minimum.
        key.setText("12345");
        assertFalse(claim.isEnabled());
        // The keyboard's Go sends no short key either.
        key.onEditorAction(EditorInfo.IME_ACTION_GO);
        ScreenTestSupport.idle();
        // No invalid-key dialog means the short key was never submitted at all.
        assertNull(screen.getSupportFragmentManager().findFragmentByTag(InvalidHostKeyDialog.class.getName()));
        // Six characters with a letter among them are refused, so only digits count.
        key.setText("12a456");
        assertFalse(claim.isEnabled());

        // Seven digits is inside the six-to-ten range and enables claim, but it differs from the
        // stored "2468013", so the invalid-key dialog appears and the user stays a non-host.
        key.setText("1234567");
        assertTrue(claim.isEnabled());
        claim.performClick();
        ScreenTestSupport.idle();
        assertNotNull(screen.getSupportFragmentManager().findFragmentByTag(InvalidHostKeyDialog.class.getName()));
        assertFalse(ConfMgr.getInstance().getMyself().isHost());

        // The dialog is shown again and this time the matching key is submitted.
        dialog = show(screen);
        ((EditText) dialog.findViewById(R.id.txtHostKey)).setText("2468013");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ScreenTestSupport.idle();
        // With the right key the user becomes host, the dialog fragment is removed and a toast
        // confirms it.
        assertTrue(ConfMgr.getInstance().getMyself().isHost());
        assertNull(screen.getSupportFragmentManager().findFragmentByTag("hostKey"));
        assertEquals("You are now the host.", ShadowToast.getTextOfLatestToast());
    }
}
