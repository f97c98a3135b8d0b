/*
 * Exercises the favourite-picking screen hosted by FavoriteHost. Each test signs in with the
 * contact set from ContactsTestSupport, may seed the FavoriteMgr, opens the host with open(),
 * drives the list, the search box or the Done button, and then checks both the manager's stored
 * favourites and the activity's result. Seeding has to happen before open():
 * aRemovedFavouriteCanBePickedAgain opens twice and gets different rows, so the rows reflect the
 * state when the host was opened. The @After sign-out runs after every test, so favourites from
 * one test cannot change the rows or counts of the next.
 */
package com.belrozo.videobox.settings;

import static com.belrozo.videobox.settings.Contacts2TestSupport.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.belrozo.videobox.FavoriteHost;
import com.belrozo.videobox.R;
import com.belrozo.videobox.ptapp.BuddyData;
import com.belrozo.videobox.ptapp.FavoriteMgr;
import com.belrozo.videobox.ptapp.PTApp;

import java.util.Arrays;
import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AddFavoriteFragmentTest {

    /**
     * Removes the sign-in and all favourites after each test; without this, the 201 favourites of
     * one test would still be present in the next.
     */
    @After
    public void signOut() {
        Contacts2TestSupport.signOutWithoutFavorites();
    }

    private FavoriteHost open() {
        FavoriteHost host = Robolectric.buildActivity(FavoriteHost.class).setup().get();
        // Idling runs the work queued while the activity started, so views are read only after the
        // buddy-list answer has arrived; theBuddyListAnswerEndsTheLoading relies on this.
        ContactsTestSupport.idle();
        return host;
    }

    private static FavoriteMgr mgr() {
        return PTApp.getInstance().getFavoriteMgr();
    }

    @Test
    public void picksPeopleAndAddsThemAsFavourites() {
        ContactsTestSupport.signInWithContacts(false);
        // A favourite exists before the screen opens, yet the picker still lists two rows and the
        // final invitedCount is 1, so an existing favourite is neither offered nor counted.
        mgr().inviteBuddies(Collections.singletonList(new BuddyData("old", "Old", "old@example.org")));
        FavoriteHost host = open();
        ListView list = host.findViewById(R.id.buddyListView);
        assertEquals(Arrays.asList("bob", "Cara"), rows(list));
        // A null view is enough for performItemClick, which picks by position; the two picks raise
        // the Done label to Done(2).
        list.performItemClick(null, 0, 0);
        list.performItemClick(null, 1, 1);
        Button done = host.findViewById(R.id.btnInvite);
        assertEquals("Done(2)", done.getText().toString());

        ((ViewGroup) ((ViewGroup) host.findViewById(R.id.listSelected)).getChildAt(0)).getChildAt(0).performClick();
        // The click just above taps the first child of the first selected entry in listSelected,
        // which drops the first pick, so the label falls from Done(2) to Done(1).
        assertEquals("Done(1)", done.getText().toString());
        // Done commits only the pick that is left: looking it up by its lower-case id returns its
        // display name, and the dropped pick has no entry.
        done.performClick();
        assertEquals("Cara", mgr().lookupFavorite("cara"));
        assertEquals(null, mgr().lookupFavorite("bob"));
        // The host finishes with RESULT_OK and an invitedCount extra equal to the number
        // committed, here 1; the 0 passed is only the default used when the extra is absent.
        assertEquals(Activity.RESULT_OK, shadowOf(host).getResultCode());
        assertEquals(1, shadowOf(host).getResultIntent().getIntExtra("invitedCount", 0));
        assertTrue(host.isFinishing());
    }

    @Test
    public void theBuddyListAnswerEndsTheLoading() {
        ContactsTestSupport.signInWithContacts(false);
        FavoriteHost host = open();
        // Signing in and idling are enough to hide the loading panel and to show both the search
        // panel and the invite button.
        assertEquals(android.view.View.GONE, host.findViewById(R.id.panelLoading).getVisibility());
        assertEquals(android.view.View.VISIBLE, host.findViewById(R.id.panelSearch).getVisibility());
        assertEquals(android.view.View.VISIBLE, host.findViewById(R.id.btnInvite).getVisibility());
    }

    @Test
    public void failureOrNoPickKeepsTheFavourites() {
        ContactsTestSupport.signInWithContacts(false);
        FavoriteHost host = open();
        ListView list = host.findViewById(R.id.buddyListView);
        list.performItemClick(null, 0, 0);
        // Signing out after the pick but before Done makes the invite fail. The test then expects
        // InviteFailedDialog, found by its class name as tag, no favourites stored and the host
        // still open.
        PTApp.getInstance().signOut();
        host.findViewById(R.id.btnInvite).performClick();
        // Idling lets the failure show its dialog before the fragment lookup.
        ContactsTestSupport.idle();
        assertNotNull(host.getSupportFragmentManager().findFragmentByTag(AddFavoriteFragment.InviteFailedDialog.class.getName()));
        assertEquals(0, mgr().getBuddyCount());
        assertFalse(host.isFinishing());
    }

    @Test
    public void pastTwoHundredFavouritesSearchAddsByEmail() {
        ContactsTestSupport.signInWithContacts(false);
        // Adding 201 favourites puts the count past 200. In that state, text that is not an
        // address adds nothing (the count stays 201), while a valid address becomes a favourite
        // whose id and name are both that address.
        for (int i = 0; i < 201; i++) {
            mgr().addFavorite(new BuddyData("f" + i, "F" + i, null));
        }
        FavoriteHost host = open();
        Contacts2TestSupport.type(host, R.id.edtSearch, "not an email");
        host.findViewById(R.id.btnSearch).performClick();
        assertEquals(201, mgr().getBuddyCount());
        Contacts2TestSupport.type(host, R.id.edtSearch, "new@example.org");
        host.findViewById(R.id.btnSearch).performClick();
        assertEquals("new@example.org", mgr().lookupFavorite("new@example.org"));
        // Right after the add, the search button is disabled and the loading panel is shown; both
        // return to normal only after idle, so the assertions on each side of idle pin down that
        // pending state.
        assertFalse(host.findViewById(R.id.btnSearch).isEnabled());
        assertEquals(android.view.View.VISIBLE, host.findViewById(R.id.panelLoading).getVisibility());
        ContactsTestSupport.idle();
        assertTrue(host.findViewById(R.id.btnSearch).isEnabled());
        assertEquals(android.view.View.GONE, host.findViewById(R.id.panelLoading).getVisibility());
    }

    @Test
    public void aRemovedFavouriteCanBePickedAgain() {
        ContactsTestSupport.signInWithContacts(false);
        // Once a contact is a favourite it drops out of the picker and only one row is left. After
        // removeFavorite brings the count to 0, a newly opened host offers that contact again.
        mgr().inviteBuddies(Collections.singletonList(new BuddyData("cara", "Cara", "cara@example.org")));
        assertEquals(Collections.singletonList("bob"), rows((ListView) open().findViewById(R.id.buddyListView)));
        mgr().removeFavorite("cara");
        assertEquals(0, mgr().getBuddyCount());
        assertEquals(Arrays.asList("bob", "Cara"), rows((ListView) open().findViewById(R.id.buddyListView)));
    }
}
