/*
 * Opens the favourites list from a base activity and follows it from empty to filled. With no
 * favourites the no-items panel is visible; inviting two buddies fills the list sorted by name,
 * and a search narrows it. The add button starts FavoriteHost for a result. signOut after the test
 * clears the sign-in and the favourites it created.
 */
package com.belrozo.videobox.settings;

import static com.belrozo.videobox.settings.Contacts2TestSupport.rows;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;

import com.belrozo.videobox.FavoriteHost;
import com.belrozo.videobox.R;
import com.belrozo.videobox.SimpleActivity;
import com.belrozo.videobox.ptapp.BuddyData;
import com.belrozo.videobox.ptapp.PTApp;

import java.util.Arrays;
import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FavoriteFragmentTest {

    @After
    public void signOut() {
        Contacts2TestSupport.signOutWithoutFavorites();
    }

    @Test
    public void showsFavouritesFiltersThemAndOpensTheAddScreen() {
        ContactsTestSupport.signInWithContacts(false);
        us.zoom.androidlib.app.BaseActivity from = Contacts2TestSupport.baseActivity();
        FavoriteFragment.launch(from);
        SimpleActivity screen = Contacts2TestSupport.opened(from);
        ListView list = screen.findViewById(R.id.favoriteListView);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.panelNoItemMsg).getVisibility());

        // The buddies are invited out of order, Zara first, and the list still shows Arun first.
        PTApp.getInstance().getFavoriteMgr().inviteBuddies(Arrays.asList(
                new BuddyData("z1", "Zara", "zara@example.org"), new BuddyData("a1", "Arun", "arun@example.org")));
        // Idling lets the favourites update reach the list before rows reads it.
        ContactsTestSupport.idle();
        assertEquals(Arrays.asList("Arun", "Zara"), rows(list));
        assertEquals(View.GONE, screen.findViewById(R.id.panelNoItemMsg).getVisibility());
        // "zara@" matches only the email address, so the search covers emails as well as names.
        Contacts2TestSupport.type(screen, R.id.edtSearch, "zara@");
        assertEquals(Collections.singletonList("Zara"), rows(list));
        // A filtered list that still has rows keeps the no-items panel hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.panelNoItemMsg).getVisibility());

        screen.findViewById(R.id.btnInviteBuddy).performClick();
        // The add screen is started for a result, which is why the check reads
        // getNextStartedActivityForResult.
        assertEquals(FavoriteHost.class.getName(),
                shadowOf(screen).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }
}
