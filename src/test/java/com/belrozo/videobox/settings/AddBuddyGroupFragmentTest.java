/*
 * Tests the add-group screen. A name is typed, and Next opens a contact picker limited to buddies.
 * The picker's result creates the group in the messenger and shows a waiting dialog. Once the
 * messenger work is idled, the dialog is removed and the screen finishes with RESULT_OK. Names
 * already in use are refused with a toast, even when they differ only in case, and so is the name
 * "STARRED".
 */
package com.belrozo.videobox.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.belrozo.videobox.ContactPicker;
import com.belrozo.videobox.SimpleActivity;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;
import com.belrozo.videobox.view.IMAddrBookItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import meetings.app.res.R;

@RunWith(RobolectricTestRunner.class)
public class AddBuddyGroupFragmentTest {

    /**
     * Starts the screen for result from a host fragment with argument 3, then opens the started
     * activity.
     */
    private static SimpleActivity open() {
        Fragment host = SettingsScreens.hostFragment();
        AddBuddyGroupFragment.showForResult(host, 3);
        return SettingsScreens.openStarted(host.requireActivity());
    }

    @Test
    public void pickedContactsMakeTheGroupAndTheWaitEnds() {
        ZoomMessenger messenger = ContactsTestSupport.signInWithContacts(false);
        SimpleActivity screen = open();
        EditText name = screen.findViewById(R.id.edtName);
        // A whitespace-only name disables Next. A padded name is trimmed when the group is made.
        name.setText("  ");
        assertFalse(screen.findViewById(R.id.btnNext).isEnabled());
        name.setText(" Tutors ");
        screen.findViewById(R.id.btnNext).performClick();
        ContactPicker.GroupSelectionParams params = (ContactPicker.GroupSelectionParams)
                shadowOf(screen).getNextStartedActivityForResult().intent.getSerializableExtra(ContactPicker.EXTRA_PARAMS);
        assertTrue(params.isOnlyBuddies);

        ArrayList<IMAddrBookItem> picked = new ArrayList<>();
        picked.add(new IMAddrBookItem("cara", "cara", "cara@example.org", 0, false));
        // Delivers the picker result by hand with request code 100 and the picked items under
        // "selectedItems".
        screen.getFragment().onActivityResult(100, Activity.RESULT_OK, new Intent().putExtra("selectedItems", picked));
        assertEquals(1, messenger.getBuddyGroupCount());
        assertEquals("Tutors", messenger.getBuddyGroupAt(0).getName());
        assertEquals("cara", messenger.getBuddyGroupAt(0).getBuddyAt(0).getJid());
        // Commits pending transactions so the waiting dialog can be found by its tag.
        screen.getSupportFragmentManager().executePendingTransactions();
        assertTrue(screen.getSupportFragmentManager().findFragmentByTag("WaitingDialog") != null);

        // Idling runs the messenger's answer, which removes the wait and finishes the screen.
        ContactsTestSupport.idle();
        assertNull(screen.getSupportFragmentManager().findFragmentByTag("WaitingDialog"));
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    @Test
    public void namesInUseAreRefused() {
        ContactsTestSupport.signInWithContacts(false).createBuddyGroup("Tutors", new ArrayList<String>());
        SimpleActivity screen = open();
        EditText name = screen.findViewById(R.id.edtName);
        // "tutors" differs from the existing group only by case, and "STARRED" is refused though
        // no such group was created. Each shows the toast and starts no picker.
        for (String taken : new String[] {"tutors", "STARRED"}) {
            name.setText(taken);
            screen.findViewById(R.id.btnNext).performClick();
            assertEquals("A group with this name already exists.", ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(screen).getNextStartedActivityForResult());
        }
    }
}
