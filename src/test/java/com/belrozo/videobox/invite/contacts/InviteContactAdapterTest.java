/*
 * Checks that InviteContactAdapter fills each row from its ContactEntry and shows Add only for
 * entries whose jid is not already a buddy in the signed-in messenger. A pending buddy counts as
 * added as well. The adapter gets a callback at construction, and pressing Add hands that row's
 * entry to it. tearDown signs out so the buddies added here do not reach other tests.
 */
package com.belrozo.videobox.invite.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.belrozo.videobox.R;
import com.belrozo.videobox.ptapp.AddrBookManager.AddrBookItem;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.PTUserProfile;
import com.belrozo.videobox.ptapp.mm.ZoomBuddy;
import com.belrozo.videobox.view.IMAddrBookItem;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Contacts already on the meeting service, with Add for those not yet mine. */
@RunWith(RobolectricTestRunner.class)
public class InviteContactAdapterTest {

    @After
    public void tearDown() {
        PTApp.getInstance().signOut();
    }

    /**
     * The address-book item holds the name and number, and the IM item gets the jid in both of its
     * id positions.
     */
    private static ContactEntry entry(String name, String number, String jid) {
        ContactEntry entry = new ContactEntry();
        entry.setBuddy(new AddrBookItem(name, number));
        entry.setAddrBookItem(new IMAddrBookItem(name, jid, jid, 0, false));
        return entry;
    }

    @Test
    public void addShowsOnlyForPeopleNotYetContactsAndHandsTheEntryOn() {
        PTApp.getInstance().signIn(new PTUserProfile("me@chat", "Me", "me@school.example"));
        PTApp.getInstance().getZoomMessenger().addBuddy(new ZoomBuddy("ann@chat", "Ann Lee", "ann@school.example"));
        ZoomBuddy bob = new ZoomBuddy("bob@chat", "Bob Roy", "bob@school.example");
        bob.setPending(true);
        // A pending buddy; its row must still show no Add.
        PTApp.getInstance().getZoomMessenger().addBuddy(bob);

        Context context = RuntimeEnvironment.getApplication();
        List<ContactEntry> invited = new ArrayList<>();
        InviteContactAdapter adapter = new InviteContactAdapter(context, invited::add);
        ContactEntry cara = entry("Cara Sen", "5550104", "cara@chat");
        // An entry with neither item must give a row with an empty name rather than fail.
        ContactEntry blank = new ContactEntry();
        List<ContactEntry> entries = List.of(entry("Ann Lee", "5550101", "ann@chat"),
                entry("Bob Roy", "5550102", "bob@chat"), cara, blank);
        adapter.setItems(entries);
        FrameLayout parent = new FrameLayout(context);

        // No convertView is passed, so each row is built fresh.
        View ann = adapter.getView(0, null, parent);
        View bobRow = adapter.getView(1, null, parent);
        View caraRow = adapter.getView(2, null, parent);
        View blankRow = adapter.getView(3, null, parent);

        assertEquals("Ann Lee", ((TextView) ann.findViewById(R.id.txtContactName)).getText().toString());
        assertEquals("5550101", ((TextView) ann.findViewById(R.id.txtContactNumber)).getText().toString());
        assertEquals(View.GONE, ann.findViewById(R.id.btnAdd).getVisibility());
        assertEquals(View.VISIBLE, ann.findViewById(R.id.txtAdded).getVisibility());
        assertEquals(View.GONE, bobRow.findViewById(R.id.btnAdd).getVisibility());
        assertEquals(View.VISIBLE, caraRow.findViewById(R.id.btnAdd).getVisibility());
        assertEquals("", ((TextView) blankRow.findViewById(R.id.txtContactName)).getText().toString());
        // The sort key is the display name in lower case.
        assertEquals("cara sen", adapter.getItemSortKey(cara));

        // A recycled row is filled again for its new entry.
        assertSame(ann, adapter.getView(2, ann, parent));
        // The first row, reused for the third entry, must now show Add, so a hidden button from an
        // earlier fill does not stay hidden.
        assertEquals(View.VISIBLE, ann.findViewById(R.id.btnAdd).getVisibility());

        // The exact entry of that row reaches the constructor's callback, once.
        caraRow.findViewById(R.id.btnAdd).performClick();
        assertEquals(List.of(cara), invited);
    }
}
