/*
 * Tests the recording control dialog during a hosted meeting. The dialog shows Pause or Resume
 * according to whether the recording is paused, and each of those buttons acts on RecordMgr and
 * then closes the dialog. Stop goes through a confirmation dialog, and the recording ends only
 * when that is confirmed. tearDown leaves the conference after each test.
 */
package com.belrozo.videobox.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.belrozo.videobox.ConfActivityNormal;
import com.belrozo.videobox.R;
import com.belrozo.videobox.confapp.ConfMgr;
import com.belrozo.videobox.confapp.RecordMgr;
import com.belrozo.videobox.dialog.StopRecordDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import us.zoom.androidlib.app.ZMDialogFragment;

/** Pause, resume or stop the recording, offered by its state. */
@RunWith(RobolectricTestRunner.class)
public class RecordControlDialogTest {

    @After
    public void tearDown() {
        ConfMgr.getInstance().leaveConference();
    }

    /**
     * Shows the dialog, idles the looper so the fragment transaction runs, then finds the fragment
     * by its class-name tag and returns its Dialog. The test calls this again after each tap,
     * because a tap removes the fragment, as the check after Pause shows.
     */
    private static Dialog show(ConfActivityNormal screen) {
        RecordControlDialog.show(screen.getSupportFragmentManager());
        ScreenTestSupport.idle();
        return ((ZMDialogFragment) screen.getSupportFragmentManager().findFragmentByTag(RecordControlDialog.class.getName())).getDialog();
    }

    @Test
    public void pauseResumeAndStopFollowTheRecording() {
        ConfActivityNormal screen = ScreenTestSupport.meetingScreen(true);
        RecordMgr recording = ConfMgr.getInstance().getRecordMgr();
        // A recording must be running before the dialog is shown, and startRecord must report
        // success.
        assertTrue(recording.startRecord());

        Dialog dialog = show(screen);
        // While the recording is not paused, Pause is visible and Resume is gone; the next dialog,
        // shown while paused, hides Pause.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.btnPauseRecord).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.btnResumeRecord).getVisibility());
        dialog.findViewById(R.id.btnPauseRecord).performClick();
        ScreenTestSupport.idle();
        assertTrue(recording.isRecordingPaused());
        assertNull(screen.getSupportFragmentManager().findFragmentByTag(RecordControlDialog.class.getName()));

        dialog = show(screen);
        assertEquals(View.GONE, dialog.findViewById(R.id.btnPauseRecord).getVisibility());
        dialog.findViewById(R.id.btnResumeRecord).performClick();
        ScreenTestSupport.idle();
        assertFalse(recording.isRecordingPaused());

        // Stop alone does not end the recording: it opens StopRecordDialog, and only that dialog's
        // positive button stops the recording.
        show(screen).findViewById(R.id.btnStopRecord).performClick();
        ScreenTestSupport.idle();
        assertTrue(recording.isRecordingInProgress());
        StopRecordDialog confirm = (StopRecordDialog) screen.getSupportFragmentManager().findFragmentByTag(StopRecordDialog.class.getName());
        ((AlertDialog) confirm.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ScreenTestSupport.idle();
        assertFalse(recording.isRecordingInProgress());
    }
}
