/*
 * Helpers for contact and meeting screen tests: they reset sign-in and favourites, build a bare
 * BaseActivity host, and open the SimpleActivity a screen started. They also read a list's rows as
 * strings, type into a field and then let queued work run, and set up a meeting with a fixed cast
 * of users. The screens read their state from the PTApp and ConfMgr singletons, so these helpers
 * change those singletons rather than passing objects in.
 */
package com.belrozo.videobox.settings;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;

import com.belrozo.videobox.SimpleActivity;
import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.ConfMgr;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;

import us.zoom.androidlib.app.BaseActivity;

/** Opens the contact screens as the app does, and reads their lists. */
final class Contacts2TestSupport {

    private Contacts2TestSupport() {
    }

    /** Signs out, leaving no favourites. */
    static void signOutWithoutFavorites() {
        com.belrozo.videobox.ptapp.PTApp app = com.belrozo.videobox.ptapp.PTApp.getInstance();
        app.signOut();
        List<com.belrozo.videobox.ptapp.BuddyData> favorites = new ArrayList<>();
        // Current favourites are first loaded into a local list, then each one is removed by jid.
        app.getFavoriteMgr().loadFavorites(null, favorites);
        for (com.belrozo.videobox.ptapp.BuddyData buddy : favorites) {
            app.getFavoriteMgr().removeFavorite(buddy.getJid());
        }
    }

    static BaseActivity baseActivity() {
        return Robolectric.buildActivity(BaseActivity.class).setup().get();
    }

    /** The SimpleActivity that the activity started last. */
    static SimpleActivity opened(Activity from) {
        // getNextStartedActivity removes the intent it returns, so each call consumes one started
        // activity.
        return Robolectric.buildActivity(SimpleActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        // String.valueOf turns a null item into "null" rather than throwing, but the list must
        // have an adapter.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.add(String.valueOf(list.getAdapter().getItem(i)));
        }
        return rows;
    }

    static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
        // Advances the main looper by 350 ms, so work the screen posts after typing has run before
        // the test reads it.
        ContactsTestSupport.idle();
    }

    /** A meeting (or webinar) where I am user 1 with my roles, with host 2, panelist 3 and attendee 4. */
    static void meeting(boolean webinar, int myRoles) {
        ConfMgr confMgr = ConfMgr.getInstance();
        // Leaving first clears any meeting left by an earlier call, so users 1 to 4 are the only
        // ones present.
        confMgr.leaveConference();
        confMgr.joinConference(81234567L, webinar, new CmmUser(1, "Me", "u1", myRoles));
        confMgr.onUserJoined(new CmmUser(2, "Hema", "u2", CmmUser.ROLE_HOST));
        confMgr.onUserJoined(new CmmUser(3, "Paul", "u3", CmmUser.ROLE_PANELIST));
        confMgr.onUserJoined(new CmmUser(4, "Anu", "u4", 0));
    }
}
