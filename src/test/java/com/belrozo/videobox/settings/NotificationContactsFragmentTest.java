/*
 * Exercises the notification-contacts screen, whose contacts come from ContactPicker results and
 * are stored in the notification setting manager. Ids are stored in pick order, while rows are
 * sorted by shown name. The row order is also what the picker receives as excluded ids. Rows are
 * removed one at a time with their delete button, or all together after a confirmation dialog, and
 * the list hides when it is empty.
 */
package com.belrozo.videobox.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.belrozo.videobox.ContactPicker;
import com.belrozo.videobox.SimpleActivity;
import com.belrozo.videobox.ptapp.mm.NotificationSettingMgr;
import com.belrozo.videobox.view.IMAddrBookItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import app.res.R;

@RunWith(RobolectricTestRunner.class)
public class NotificationContactsFragmentTest {

    @org.junit.Rule
    public final org.junit.rules.TestRule signOut = NotifyTestSupport.signOutAfter();

    /**
     * Builds a fresh row view for the position from the adapter and returns the name it displays.
     */
    private static String row(ListView list, int position) {
        View view = list.getAdapter().getView(position, null, list);
        return ((TextView) view.findViewById(R.id.zm_notification_contact_list_item_name)).getText().toString();
    }

    @Test
    public void pickedContactsAreAddedSortedAndRemovedOneByOneOrAll() {
        NotifyTestSupport.signIn();
        NotificationSettingMgr mgr = NotifyTestSupport.mgr();
        SimpleActivity screen = NotifyTestSupport.open(NotificationContactsFragment::show);
        ListView list = screen.findViewById(R.id.listView);
        // With no contacts stored, the list starts hidden.
        assertEquals(View.GONE, list.getVisibility());

        NotifyTestSupport.click(screen, R.id.panelAddContact);
        Intent picker = NotifyTestSupport.started(screen);
        assertEquals(ContactPicker.class.getName(), picker.getComponent().getClassName());
        // A cancelled pick stores nothing.
        shadowOf(screen).receiveResult(picker, Activity.RESULT_CANCELED, null);
        assertTrue(mgr.getNotificationContacts().isEmpty());

        NotifyTestSupport.click(screen, R.id.panelAddContact);
        picker = NotifyTestSupport.started(screen);
        ArrayList<IMAddrBookItem> picked = new ArrayList<>(Arrays.asList(
                new IMAddrBookItem("1", "b1", "ravi@school.example", 0, false),
                new IMAddrBookItem("2", "b2", "meena@school.example", 0, false)));
        // Ids are stored as picked, b1 then b2, but rows sort by shown name, so the b2 contact's
        // row comes first.
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("selectedItems", picked));
        assertEquals(Arrays.asList("b1", "b2"), mgr.getNotificationContacts());
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals("Meena", row(list, 0));
        assertEquals("Ravi", row(list, 1));

        NotifyTestSupport.click(screen, R.id.panelAddContact);
        ContactPicker.GroupSelectionParams params = (ContactPicker.GroupSelectionParams)
                NotifyTestSupport.started(screen).getSerializableExtra(ContactPicker.EXTRA_PARAMS);
        // Already chosen contacts are excluded from the next pick, listed in row order: b2, then
        // b1.
        assertEquals(Arrays.asList("b2", "b1"), params.excludedJids);

        // Deleting row 0, the b2 contact, leaves only b1.
        list.getAdapter().getView(0, null, list).findViewById(R.id.zm_notification_contact_list_item_delete_btn).performClick();
        assertEquals(Collections.singletonList("b1"), mgr.getNotificationContacts());

        NotifyTestSupport.click(screen, R.id.panelRemoveAll);
        // Idling the main looper runs posted work so that the confirmation dialog exists before
        // its positive button is pressed.
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(mgr.getNotificationContacts().isEmpty());
        assertEquals(View.GONE, list.getVisibility());
    }
}
