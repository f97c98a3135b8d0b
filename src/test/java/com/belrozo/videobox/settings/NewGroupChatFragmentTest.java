/*
 * Walks the new-group-chat screen from subject entry to member picking and checks that the subject
 * comes back in the result. Next starts the contact picker for a result, carrying the subject and
 * a selection limit. A RESULT_OK answer delivered to the fragment finishes the screen with the
 * subject under "group.subject".
 */
package com.belrozo.videobox.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.belrozo.videobox.ContactPicker;
import com.belrozo.videobox.SimpleActivity;
import com.belrozo.videobox.ptapp.PTApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.res.R;

@RunWith(RobolectricTestRunner.class)
public class NewGroupChatFragmentTest {

    @Test
    public void subjectThenMembersGivesTheGroupBack() {
        ContactsTestSupport.signInWithContacts(false);
        PTApp.getInstance().setMaxGroupMemberCount(3);
        Fragment host = SettingsScreens.hostFragment();
        NewGroupChatFragment.startGroupChat(host, 5);
        SimpleActivity screen = SettingsScreens.openStarted(host.requireActivity());
        EditText subject = screen.findViewById(R.id.edtSubject);
        // Next stays disabled while the subject is empty; the counter starts at 64, and the five
        // letters of "Maths" leave 59.
        assertFalse(screen.findViewById(R.id.btnNext).isEnabled());
        assertEquals("64 characters left", ((TextView) screen.findViewById(R.id.txtCharatersLeft)).getText().toString());

        subject.setText("Maths");
        assertEquals("59 characters left", ((TextView) screen.findViewById(R.id.txtCharatersLeft)).getText().toString());
        screen.findViewById(R.id.btnNext).performClick();
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        ContactPicker.GroupSelectionParams params =
                (ContactPicker.GroupSelectionParams) pick.getSerializableExtra(ContactPicker.EXTRA_PARAMS);
        assertEquals("Maths", params.title);
        // Two selectable contacts are expected while the group member limit is set to 3 above.
        assertEquals(2, params.maxSelectCount);
        assertTrue(params.isMultiSelect);

        Fragment fragment = screen.getFragment();
        // The result goes straight to the fragment with an empty intent; only the finish and the
        // returned subject are checked, not any members.
        fragment.onActivityResult(100, Activity.RESULT_OK, new Intent());
        assertTrue(screen.isFinishing());
        assertEquals("Maths", shadowOf(screen).getResultIntent().getStringExtra("group.subject"));
    }
}
