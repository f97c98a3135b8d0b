/*
 * Drives the meeting-topic screen from a host fragment and checks what saving does to the topic
 * held by the conference singleton. The first test saves padded text and reopens the screen to
 * find it prefilled. The second saves a blank entry, then saves again while the meeting screen is
 * set up as unavailable.
 */
package com.belrozo.videobox.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.belrozo.videobox.R;
import com.belrozo.videobox.SimpleActivity;
import com.belrozo.videobox.confapp.ConfMgr;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Renaming the running meeting. */
@RunWith(RobolectricTestRunner.class)
public class MeetingTopicFragmentTest {

    @After
    public void tearDown() {
        // ConfMgr is a process-wide singleton, so leaving the conference here keeps one test's
        // topic from leaking into the next.
        ConfMgr.getInstance().leaveConference();
    }

    /**
     * Both tests open the screen the same way: show is called on a hosted fragment, and
     * openStarted returns the SimpleActivity that call started, ready for view lookups.
     */
    private static SimpleActivity open() {
        androidx.fragment.app.Fragment host = ScreenTestSupport.hostFragment();
        MeetingTopicFragment.show(host);
        return ScreenTestSupport.openStarted(host.requireActivity(), SimpleActivity.class);
    }

    @Test
    public void savesTheTrimmedTopicAndShowsItAgain() {
        ScreenTestSupport.meetingScreen(true);
        SimpleActivity screen = open();
        EditText topic = screen.findViewById(R.id.edtMeetingTopic);
        // A fresh screen leaves the field empty and shows the default topic only as a hint.
        assertEquals("", topic.getText().toString());
        assertEquals("Asha's Meeting", topic.getHint().toString());

        // Outer spaces are trimmed, so "  Science class  " is stored as "Science class", and the
        // screen closes.
        topic.setText("  Science class  ");
        screen.findViewById(R.id.btnSave).performClick();
        assertEquals("Science class", ConfMgr.getInstance().getMeetingTopic());
        assertTrue(screen.isFinishing());

        EditText again = open().findViewById(R.id.edtMeetingTopic);
        assertEquals("Science class", again.getText().toString());
    }

    @Test
    public void emptyTopicClosesUnchangedAndRefusalStays() {
        ScreenTestSupport.meetingScreen(true);
        ConfMgr.getInstance().changeMeetingTopic("Maths");
        SimpleActivity screen = open();
        ((EditText) screen.findViewById(R.id.edtMeetingTopic)).setText("   ");
        // A whitespace-only entry still closes the screen but keeps the earlier topic "Maths".
        screen.findViewById(R.id.btnSave).performClick();
        assertTrue(screen.isFinishing());
        assertEquals("Maths", ConfMgr.getInstance().getMeetingTopic());

        // With the meeting screen set up as unavailable, save is refused: the screen stays open, a
        // toast explains why, and the topic reads empty.
        ScreenTestSupport.meetingScreen(false);
        screen = open();
        ((EditText) screen.findViewById(R.id.edtMeetingTopic)).setText("Art");
        screen.findViewById(R.id.btnSave).performClick();
        assertFalse(screen.isFinishing());
        assertEquals("Cannot connect to the service. Try again later.", ShadowToast.getTextOfLatestToast());
        assertEquals("", ConfMgr.getInstance().getMeetingTopic());
    }
}
