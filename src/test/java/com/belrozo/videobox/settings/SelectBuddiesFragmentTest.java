/*
 * Tests the contact picker opened from a host fragment with a GroupSelectionParams. The tests
 * cover the title, which contacts are listed, searching, the selection limits and the result the
 * picker sends back. open shows the picker from a SettingsScreens host fragment and gets the
 * started picker activity through ContactsTestSupport. rows reads each row's text from the list
 * adapter, and tap clicks a row and then idles so the selection update runs.
 * ContactsTestSupport.signInWithContacts supplies the contacts, and its flag changes the set: with
 * true, four names are listed; with false, the first row is bob and the second is Cara.
 */
package com.belrozo.videobox.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.belrozo.videobox.ContactPicker;
import com.belrozo.videobox.view.IMAddrBookItem;
import com.belrozo.videobox.view.mm.MMSelectContactsListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import app.ui.drawable.R;

@RunWith(RobolectricTestRunner.class)
public class SelectBuddiesFragmentTest {

    /**
     * The host activity is read before show, and the picker is then taken from that activity by
     * ContactsTestSupport.openPicker.
     */
    private static ContactPicker open(ContactPicker.GroupSelectionParams params) {
        Fragment host = SettingsScreens.hostFragment();
        Activity hostActivity = host.requireActivity();
        ContactPicker.show(host, params, 7, null);
        return ContactsTestSupport.openPicker(hostActivity);
    }

    /**
     * Each row's view is built from the adapter with no view to reuse and read as a TextView, so
     * this helper works only while the rows are TextViews.
     */
    private static List<String> rows(ContactPicker picker) {
        ListView list = picker.findViewById(R.id.buddyListView);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((TextView) list.getAdapter().getView(i, null, list)).getText().toString());
        }
        return names;
    }

    private static void tap(ContactPicker picker, int position) {
        ListView list = picker.findViewById(R.id.buddyListView);
        // Clicks with no view, and the position also serves as the row id.
        list.performItemClick(null, position, position);
        ContactsTestSupport.idle();
    }

    @Test
    public void pickedContactsGoBackWithTheResultAndAreRefreshed() {
        ContactsTestSupport.signInWithContacts(false);
        ContactPicker.GroupSelectionParams params = new ContactPicker.GroupSelectionParams();
        params.title = "Add";
        ContactPicker picker = open(params);
        assertEquals("Add", ((TextView) picker.findViewById(R.id.txtTitle)).getText().toString());
        // OK starts disabled, because nothing has been picked yet.
        assertFalse(picker.findViewById(R.id.btnOK).isEnabled());

        assertEquals("bob", rows(picker).get(0));
        // Row 1 is Cara: picking her enables OK and puts her name at the start of the
        // selected-names field.
        tap(picker, 1);
        assertTrue(picker.findViewById(R.id.btnOK).isEnabled());
        assertTrue(((EditText) picker.findViewById(R.id.edtSelected)).getText().toString().startsWith("Cara"));
        // OK finishes the picker with RESULT_OK, and the picked items are sent as a serialized
        // list under RESULT_SELECTED_ITEMS, each with its jid and screen name.
        picker.findViewById(R.id.btnOK).performClick();

        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        @SuppressWarnings("unchecked")
        List<IMAddrBookItem> items = (List<IMAddrBookItem>) shadowOf(picker).getResultIntent()
                .getSerializableExtra(ContactPicker.RESULT_SELECTED_ITEMS);
        assertEquals("cara", items.get(0).getJid());
        assertEquals("Cara", items.get(0).getScreenName());
    }

    @Test
    public void backClosesThePickerWithoutResult() {
        ContactsTestSupport.signInWithContacts(false);
        ContactPicker picker = open(new ContactPicker.GroupSelectionParams());
        // Back closes the picker with RESULT_CANCELED.
        picker.findViewById(R.id.btnBack).performClick();
        ContactsTestSupport.idle();
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).getResultCode());
    }

    @Test
    public void limitsAndExclusions() {
        ContactsTestSupport.signInWithContacts(true);
        ContactPicker.GroupSelectionParams params = new ContactPicker.GroupSelectionParams();
        // With buddies only, robots off, the room filter on, bob excluded and exactly one pick
        // allowed, only Cara is left of the four contacts.
        params.isOnlyBuddies = true;
        params.includeRobots = false;
        params.filterZoomRooms = true;
        params.excludedJids = new ArrayList<>(List.of("bob"));
        params.maxSelectCount = 1;
        params.minSelectCount = 1;
        ContactPicker picker = open(params);
        assertEquals(List.of("Cara"), rows(picker));

        tap(picker, 0);
        assertTrue(picker.findViewById(R.id.btnOK).isEnabled());
        MMSelectContactsListView list = picker.findViewById(R.id.buddyListView);
        // A second buddy is refused once maxSelectCount 1 is reached: the count stays at 1 and a
        // dialog is shown.
        list.addSelectedBuddy(com.belrozo.videobox.util.MMUtil.createBuddyFromEmail("x@example.org"));
        assertEquals(1, list.getSelectedBuddies().size());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void searchFiltersAndSortsByName() {
        ContactsTestSupport.signInWithContacts(true);
        ContactPicker picker = open(new ContactPicker.GroupSelectionParams());
        // Names sort without regard to case, since lowercase "bob" comes before "Cara".
        assertEquals(List.of("bob", "Cara", "Hall", "Rob"), rows(picker));
        EditText search = picker.findViewById(R.id.edtSelected);
        // The search ignores case and matches more than the shown name, since "EXAMPLE.ORG" keeps
        // all four rows although no name contains it.
        search.setText("EXAMPLE.ORG");
        ContactsTestSupport.idle();
        assertEquals(4, rows(picker).size());
        search.setText("ca");
        ContactsTestSupport.idle();
        assertEquals(List.of("Cara"), rows(picker));
        // After Cara is picked, "bo" is appended to whatever the field now holds, and the list
        // still filters on the new text, leaving only bob.
        tap(picker, 0);
        search.getText().append("bo");
        ContactsTestSupport.idle();
        assertEquals(List.of("bob"), rows(picker));
    }

    @Test
    public void singleSelectFinishesOnTheFirstPick() {
        ContactsTestSupport.signInWithContacts(false);
        ContactPicker.GroupSelectionParams params = new ContactPicker.GroupSelectionParams();
        // In single-select mode, the first tap finishes the picker with RESULT_OK, with no OK
        // press needed.
        params.isMultiSelect = false;
        ContactPicker picker = open(params);
        tap(picker, 0);
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
    }
}
