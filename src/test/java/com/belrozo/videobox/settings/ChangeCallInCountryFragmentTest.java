/*
 * Tests changing the profile's call-in country. signIn gives the profile four countries with India
 * first, and showAsActivity opens the chooser with request code 3. search() types into the box,
 * advances the main looper 300 ms for the delayed filter, then reads the rows with
 * CallinNumberFragmentTest.rows; each row is a CallinCountryFragment.CountryItem read by name().
 * Choosing a country shows a waiting dialog until the change is applied, then the screen closes
 * with RESULT_OK.
 */
package com.belrozo.videobox.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.belrozo.videobox.SimpleActivity;
import com.belrozo.videobox.ptapp.CallInCountry;
import com.belrozo.videobox.ptapp.CallInCountryInfo;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.PTUserProfile;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import us.zoom.androidlib.widget.QuickSearchListView;
import us.zoom.resources.R;

@RunWith(RobolectricTestRunner.class)
public class ChangeCallInCountryFragmentTest {

    @After
    public void tearDown() {
        PTApp.getInstance().signOut();
    }

    /**
     * India comes first in the profile, so after the change a different first entry shows the
     * choice was stored; the profile is returned so the test can read it back.
     */
    private PTUserProfile signIn() {
        PTUserProfile profile = new PTUserProfile("u1", "Asha", "asha@school.example");
        profile.setCallInCountryInfo(new CallInCountryInfo(Arrays.asList(
                new CallInCountry("IN", "+91", "India", "+912240000000", "+91 22 4000 0000", 0),
                new CallInCountry("DE", "+49", "Germany", "+493056795800", "+49 30 5679 5800", 0),
                new CallInCountry("GB", "+44", "United Kingdom", "+442079460000", "+44 20 7946 0000", 0),
                new CallInCountry("US", "+1", "United States", "+16465588656", "+1 646 558 8656", 0))));
        PTApp.getInstance().signIn(profile);
        return profile;
    }

    private static SimpleActivity open() {
        Fragment host = SettingsScreens.hostFragment();
        ChangeCallInCountryFragment.showAsActivity(host, 3);
        return SettingsScreens.openStarted(host.requireActivity());
    }

    private static List<Object> search(SimpleActivity activity, String text) {
        ((EditText) activity.findViewById(R.id.edtSearch)).setText(text);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        return CallinNumberFragmentTest.rows(activity.findViewById(R.id.phoneNumberListView));
    }

    private static String name(Object item) {
        return ((CallinCountryFragment.CountryItem) item).displayName;
    }

    @Test
    public void searchMatchesNamesAndCallingCodes() {
        signIn();
        SimpleActivity activity = open();
        // An empty search shows all four countries sorted by display name, Germany first, not in
        // the profile's order.
        List<Object> all = search(activity, "");
        assertEquals(4, all.size());
        assertEquals("Germany", name(all.get(0)));
        assertEquals("United States", name(all.get(3)));

        // "UNITED" matches both "United" countries although the names are not upper case, so the
        // match ignores case.
        List<Object> byName = search(activity, "UNITED");
        assertEquals(2, byName.size());
        // "4" matches Germany (+49) and United Kingdom (+44) but not India or United States,
        // although their shown numbers contain a 4, so only names and calling codes are searched.
        List<Object> byCode = search(activity, "4");
        assertEquals(2, byCode.size());
        assertEquals("Germany", name(byCode.get(0)));
        assertEquals("United Kingdom", name(byCode.get(1)));
        // A query that matches nothing leaves an empty list.
        assertEquals(0, search(activity, "zz").size());
    }

    @Test
    public void tappedCountryBecomesTheProfilesCallInCountry() {
        PTUserProfile profile = signIn();
        SimpleActivity activity = open();
        QuickSearchListView list = activity.findViewById(R.id.phoneNumberListView);
        Object germany = search(activity, "germ").get(0);
        // The position is taken from the live list, headers included, which is what
        // performItemClick needs.
        int position = CallinNumberFragmentTest.positionOf(list, germany);
        list.getListView().performItemClick(null, position, position);
        // The waiting dialog is present straight after the click, before the main looper has run.
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("select_callin_waiting_dialog"));

        // After idle, the chosen country (DE) is first in the profile's list, the waiting dialog
        // is gone, and the screen finishes with RESULT_OK.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("DE", profile.getCallInCountryInfo().getCountryList().get(0).getId());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("select_callin_waiting_dialog"));
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }
}
