/*
 * Tests the email-invite screen. The first test shows BuddyInviteFragment in a plain BaseActivity
 * with two prefilled addresses, then checks when the send button is enabled and which pending
 * invites are listed. The second test goes through InviteBuddyActivity.show, builds the screen
 * from the intent it started, and sends. The messenger returned by the sign-in is where pending
 * buddies are added and read.
 */
package com.belrozo.videobox.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.belrozo.videobox.InviteBuddyActivity;
import com.belrozo.videobox.ptapp.mm.ZoomBuddy;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.res.R;
import us.zoom.androidlib.app.BaseActivity;

@RunWith(RobolectricTestRunner.class)
public class BuddyInviteFragmentTest {

    @Test
    public void sendIsOnlyForValidAddressesAndPendingInvitesAreListed() {
        ZoomBuddy pending = new ZoomBuddy("fay", "Fay", "fay@example.org");
        // This buddy is pending before the screen opens, so the first item in the list is its
        // address string.
        pending.setPending(true);
        ContactsTestSupport.signInWithContacts(false).addBuddy(pending);
        BaseActivity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        BuddyInviteFragment.show(host, "a@example.org, b@example.org");
        ContactsTestSupport.idle();
        BuddyInviteFragment fragment = BuddyInviteFragment.find(host.getSupportFragmentManager());

        // The two prefilled, comma-separated addresses enable send.
        assertTrue(host.findViewById(R.id.btnSend).isEnabled());
        EditText emails = host.findViewById(R.id.edtEmail);
        // Each of these four inputs disables send, and the assertion message names the input that
        // failed.
        for (String bad : new String[] {"a@example.org, b", "a@example", "", "a b@example.org"}) {
            emails.setText(bad);
            assertFalse(bad, host.findViewById(R.id.btnSend).isEnabled());
        }
        ListView list = host.findViewById(R.id.buddyInviteListView);
        assertEquals("fay@example.org", list.getItemAtPosition(0));

        // showIfAbsent, called while a fragment is already present, keeps that same instance
        // instead of adding a second one.
        BuddyInviteFragment.showIfAbsent(host.getSupportFragmentManager(), null);
        assertSame(fragment, BuddyInviteFragment.find(host.getSupportFragmentManager()));
    }

    @Test
    public void sendInvitesTheAddressesAsPendingContactsAndClosesTheScreen() {
        ZoomMessenger messenger = ContactsTestSupport.signInWithContacts(false);
        BaseActivity from = Robolectric.buildActivity(BaseActivity.class).setup().get();
        // The addresses have spaces around the comma; both still end up as pending buddies after
        // send.
        InviteBuddyActivity.show(from, 0, "dan@example.org , eve@example.org");
        // Robolectric records activities that are started but does not launch them, so the
        // recorded intent is used to build the real screen.
        Intent intent = shadowOf(from).getNextStartedActivityForResult().intent;
        InviteBuddyActivity screen = Robolectric.buildActivity(InviteBuddyActivity.class, intent).setup().get();
        ContactsTestSupport.idle();

        screen.findViewById(R.id.btnSend).performClick();
        ContactsTestSupport.idle();
        assertTrue(messenger.getBuddyWithJID("dan@example.org").isPending());
        assertTrue(messenger.getBuddyWithJID("eve@example.org").isPending());
        assertTrue(screen.isFinishing());
    }
}
