/*
 * Tests the screen that changes the personal meeting ID. It formats the digits as they are typed
 * and enables Apply only for a valid number. On Apply it shows a waiting dialog until the delayed
 * answer arrives, and the answer then either saves the number or shows an error. setUp signs in
 * with the number 2223334445 and keeps the profile. tearDown resets the current country to 0, the
 * value one test changes, before it signs out.
 */
package com.belrozo.videobox.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.belrozo.videobox.R;
import com.belrozo.videobox.SimpleActivity;
import com.belrozo.videobox.ptapp.CallinCountryList;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.PTUserProfile;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import us.zoom.androidlib.widget.WaitingDialog;

/** Changing the personal meeting ID, with the length and pattern checks. */
@RunWith(RobolectricTestRunner.class)
public class PmiModifyIdFragmentTest {

    /**
     * Kept so the tests can check whether the number stored on the profile changed.
     */
    private PTUserProfile profile;

    @Before
    public void setUp() {
        profile = new PTUserProfile("u-pmi", "Meena", "meena@school.example");
        profile.setPersonalMeetingNumber(2223334445L);
        PTApp.getInstance().signIn(profile);
    }

    @After
    public void tearDown() {
        PTApp.getInstance().getZoomProductHelper().setCurrentCountry(0);
        PTApp.getInstance().signOut();
    }

    @Test
    public void applyChecksTheNumberAndTheEngineAnswerReachesTheScreen() {
        SimpleActivity screen = ScreenTestSupport.openScreen(PmiModifyIdFragment.class);
        EditText number = screen.findViewById(R.id.edtConfNumber);
        TextView apply = screen.findViewById(R.id.btnApply);
        assertEquals("222 333 4445", number.getText().toString());
        // Under the default country 0, the rule is ten digits that do not start with 0.
        assertEquals("Enter a 10-digit number that does not start with 0.",
                ((TextView) screen.findViewById(R.id.txtInstructions)).getText().toString());

        // "12345" is too short and "0123456789" starts with 0, so Apply stays off for both; a
        // valid ten-digit number enables it and is shown grouped 3-3-4.
        number.setText("12345");
        assertFalse(apply.isEnabled());
        number.setText("0123456789");
        assertFalse(apply.isEnabled());
        number.setText("9876543210");
        assertEquals("987 654 3210", number.getText().toString());
        assertTrue(apply.isEnabled());

        apply.performClick();
        // After idle, the waiting dialog is present under its class-name tag; after awaitAnswer it
        // is gone, the profile holds the new number and the screen is closing.
        ScreenTestSupport.idle();
        assertNotNull(screen.getSupportFragmentManager().findFragmentByTag(WaitingDialog.class.getName()));
        ScreenTestSupport.awaitAnswer();
        assertNull(screen.getSupportFragmentManager().findFragmentByTag(WaitingDialog.class.getName()));
        assertEquals(9876543210L, profile.getPersonalMeetingNumber());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void numberInUseIsToldAndElevenDigitsForCountryOne() {
        // A stored meeting already uses 5556667778, so applying that number must fail.
        PTApp.getInstance().getMeetingHelper().addMeeting(CallinCountryList.newBuilder().setMeetingNumber(5556667778L).build());
        SimpleActivity screen = ScreenTestSupport.openScreen(PmiModifyIdFragment.class);
        ((EditText) screen.findViewById(R.id.edtConfNumber)).setText("5556667778");
        screen.findViewById(R.id.btnApply).performClick();
        ScreenTestSupport.awaitAnswer();
        // The failure shows an error dialog under this tag, keeps the old number and leaves the
        // screen open.
        assertNotNull(screen.getSupportFragmentManager().findFragmentByTag("PMIModifyIDFragment error dialog"));
        assertEquals(2223334445L, profile.getPersonalMeetingNumber());
        assertFalse(screen.isFinishing());

        // Country 1 needs eleven digits grouped 3-4-4: ten digits no longer enable Apply, and
        // "98765432101" is shown as "987 6543 2101".
        PTApp.getInstance().getZoomProductHelper().setCurrentCountry(1);
        screen = ScreenTestSupport.openScreen(PmiModifyIdFragment.class);
        EditText number = screen.findViewById(R.id.edtConfNumber);
        number.setText("9876543210");
        assertFalse(screen.findViewById(R.id.btnApply).isEnabled());
        number.setText("98765432101");
        assertEquals("987 6543 2101", number.getText().toString());
        assertTrue(screen.findViewById(R.id.btnApply).isEnabled());
    }
}
