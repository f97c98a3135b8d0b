/*
 * Tests the call-out number screen, opened with request code 1019 from a settings host. setUp
 * signs in a profile with two call-in countries, and tearDown signs out. The test checks which
 * country is shown, that the country picker is started, how the typed number is filtered, and what
 * is returned in the result and written to Prefs.
 */
package com.belrozo.videobox.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.belrozo.videobox.SimpleActivity;
import com.belrozo.videobox.ptapp.CallInCountry;
import com.belrozo.videobox.ptapp.CallInCountryInfo;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.PTUserProfile;
import com.belrozo.videobox.util.Prefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import app.ui.res.R;

@RunWith(RobolectricTestRunner.class)
public class CallOutNumberFragmentTest {

    @Before
    public void setUp() {
        // The order of this list matters, because the first entry is the one shown and later
        // stored.
        PTUserProfile profile = new PTUserProfile("u1", "Asha", "asha@school.example");
        profile.setCallInCountryInfo(new CallInCountryInfo(Arrays.asList(
                new CallInCountry("GB", "+44", "United Kingdom", "+442079460000", "+44 20 7946 0000", 0),
                new CallInCountry("IN", "+91", "India", "+912240000000", "+91 22 4000 0000", 0))));
        PTApp.getInstance().signIn(profile);
    }

    @After
    public void tearDown() {
        PTApp.getInstance().signOut();
    }

    @Test
    public void savesTheFilteredNumberWithACountryOfTheProfile() {
        Fragment host = SettingsScreens.hostFragment();
        CallOutNumberFragment.open(host, 1019);
        SimpleActivity activity = SettingsScreens.openStarted(host.requireActivity());
        // The device's country (US) is not a call-in country here, so the profile's first one is used.
        assertEquals("United Kingdom(+44)", ((TextView) activity.findViewById(R.id.txtCountryCode)).getText().toString());

        // Selecting a country code starts SimpleActivity for a result with CountryPickerFragment
        // named in EXTRA_FRAGMENT_CLASS; the picker itself is not run.
        activity.findViewById(R.id.btnSelectCountryCode).performClick();
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(CallMeSettings.CountryPickerFragment.class.getName(),
                picker.getStringExtra(SimpleActivity.EXTRA_FRAGMENT_CLASS));

        ((EditText) activity.findViewById(R.id.edtNumber)).setText("+1 (555) 12a3;99");
        // Save keeps the leading "+" and the digits up to the first ";": "+1 (555) 12a3;99"
        // becomes "+1555123", dropping spaces, brackets and the letter and cutting off ";99".
        activity.findViewById(R.id.btnSave).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The same number goes into the result intent and into Prefs under "callme.phone_number".
        // The country stored under "callme.select_country" is the one shown (GB), not one taken
        // from the number's +1.
        assertEquals("+1555123", shadowOf(activity).getResultIntent().getStringExtra("callme.phone_number"));
        assertEquals("+1555123", Prefs.getString2("callme.phone_number", null));
        assertEquals("GB", CallMeSettings.CountryCode.readFromPreference("callme.select_country").isoCountryCode);
    }
}
