/*
 * Tests the screen that edits the signed-in user's personal meeting. setUp signs in a profile
 * whose personal meeting number is PMI, stores a meeting under that number with a topic and a
 * password, and starts it, so the screen opens filled with those values. Each test opens the
 * screen through ScreenTestSupport.openScreen, changes fields and taps Save, then calls
 * awaitAnswer before it reads the stored meeting back from MeetingHelper. awaitAnswer moves the
 * main looper clock on by one second, so the delayed answer is handled. tearDown signs out, so
 * each test starts from a fresh sign-in.
 */
package com.belrozo.videobox.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.belrozo.videobox.R;
import com.belrozo.videobox.SimpleActivity;
import com.belrozo.videobox.ptapp.CallinCountryList;
import com.belrozo.videobox.ptapp.MeetingHelper;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.PTUserProfile;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import us.zoom.androidlib.widget.ZMCheckedTextView;

/** Editing the personal meeting's password and options. */
@RunWith(RobolectricTestRunner.class)
public class PMIEditFragmentTest {

    /**
     * Ten digits; the screen shows them grouped 3-3-4, as "333 444 5556".
     */
    private static final long PMI = 3334445556L;

    @Before
    public void setUp() {
        PTUserProfile profile = new PTUserProfile("u-edit", "Ravi", "ravi@school.example");
        profile.setPersonalMeetingNumber(PMI);
        PTApp.getInstance().signIn(profile);
        // The screen reads this stored meeting: its password "abc123" fills the field, and its
        // topic must come through the save unchanged.
        PTApp.getInstance().getMeetingHelper().addMeeting(CallinCountryList.newBuilder().setMeetingNumber(PMI)
                .setTopic("Ravi's room").setPassword("abc123").build());
        PTApp.getInstance().startMeeting(null, null, null, PMI, "Ravi");
    }

    @After
    public void tearDown() {
        PTApp.getInstance().signOut();
    }

    @Test
    public void saveSendsPasswordAndOptionsAndTheAnswerClosesTheScreen() {
        SimpleActivity screen = ScreenTestSupport.openScreen(PMIEditFragment.class);
        assertEquals("333 444 5556", ((TextView) screen.findViewById(R.id.txtConfNumber)).getText().toString());
        EditText password = screen.findViewById(R.id.edtPassword);
        assertEquals("abc123", password.getText().toString());
        // This is the starting state the save is checked against: the password box ticked and
        // join-before-host not ticked.
        assertTrue(((ZMCheckedTextView) screen.findViewById(R.id.chkMeetingPassword)).isChecked());
        assertFalse(((ZMCheckedTextView) screen.findViewById(R.id.chkJoinBeforeHost)).isChecked());

        password.setText("xyz789");
        // Tapping the option row toggles join-before-host from off to on.
        screen.findViewById(R.id.optionJoinBeforeHost).performClick();
        screen.findViewById(R.id.btnSave).performClick();
        // The screen closes only once the delayed answer is handled, as the isFinishing check
        // below shows.
        ScreenTestSupport.awaitAnswer();

        MeetingHelper helper = PTApp.getInstance().getMeetingHelper();
        assertEquals("xyz789", helper.getMeetingByNumber(PMI).getPassword());
        assertTrue(helper.getMeetingByNumber(PMI).canJoinBeforeHost());
        // The topic was never edited, yet the save must keep it.
        assertEquals("Ravi's room", helper.getMeetingByNumber(PMI).getTopic());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void checkedPasswordMustNotBeEmpty() {
        SimpleActivity screen = ScreenTestSupport.openScreen(PMIEditFragment.class);
        ((EditText) screen.findViewById(R.id.edtPassword)).setText("");
        screen.findViewById(R.id.btnSave).performClick();
        // idle runs only tasks that are already due, so the alert appears without waiting for any
        // answer.
        ScreenTestSupport.idle();
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("abc123", PTApp.getInstance().getMeetingHelper().getMeetingByNumber(PMI).getPassword());
        assertFalse(screen.isFinishing());

        // Unticking the password option makes an empty password acceptable, so the save then
        // stores "" and closes the screen.
        screen.findViewById(R.id.optionMeetingPassword).performClick();
        screen.findViewById(R.id.btnSave).performClick();
        ScreenTestSupport.awaitAnswer();
        assertEquals("", PTApp.getInstance().getMeetingHelper().getMeetingByNumber(PMI).getPassword());
        assertTrue(screen.isFinishing());
    }
}
