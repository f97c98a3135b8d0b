/*
 * Opens the contact settings screen from a host fragment and follows each of its rows. The phone
 * contacts row starts PhoneContactsActivity for a result, and checking its box must set the phone
 * contacts status and return RESULT_OK. The requests row starts a SimpleActivity named to host
 * ContactRequestsFragment, and the back button finishes the screen.
 */
package com.belrozo.videobox.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;

import androidx.fragment.app.Fragment;

import com.belrozo.videobox.PhoneContactsActivity;
import com.belrozo.videobox.SimpleActivity;
import com.belrozo.videobox.ptapp.PTApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.ui.drawable.R;

@RunWith(RobolectricTestRunner.class)
public class ContactSettingsFragmentTest {

    @Test
    public void rowsOpenPhoneContactsAndRequests() {
        ContactsTestSupport.signInWithContacts(false);
        Fragment host = SettingsScreens.hostFragment();
        ContactSettingsFragment.show(host);
        SimpleActivity screen = SettingsScreens.openStarted(host.requireActivity());

        screen.findViewById(R.id.optionPhoneContacts).performClick();
        // The intent that the row started for a result is used to build the phone contacts
        // activity, as the system would.
        Intent intent = shadowOf(screen).getNextStartedActivityForResult().intent;
        PhoneContactsActivity phone = Robolectric.buildActivity(PhoneContactsActivity.class, intent).setup().get();
        ((CheckBox) phone.findViewById(R.id.optionPhoneContacts)).setChecked(true);
        // The test expects status 1 right after the box is checked, with no extra confirm step.
        assertEquals(1, PTApp.getInstance().getPhoneContactsStatus());
        assertEquals(Activity.RESULT_OK, shadowOf(phone).getResultCode());

        screen.findViewById(R.id.optionContactRequests).performClick();
        // Which fragment a SimpleActivity shows is carried by the class name in
        // EXTRA_FRAGMENT_CLASS.
        assertEquals(ContactRequestsFragment.class.getName(), shadowOf(screen).getNextStartedActivityForResult()
                .intent.getStringExtra(SimpleActivity.EXTRA_FRAGMENT_CLASS));
        screen.findViewById(R.id.btnBack).performClick();
        assertTrue(screen.isFinishing());
    }
}
