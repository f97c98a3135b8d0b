/*
 * Tests the buddy list opened by BuddyListFragment.launch from a BaseActivity. Rows are compared
 * as their display strings through Contacts2TestSupport.rows, and typing in the search box filters
 * them. What reconnect does depends on PTApp's login type, so the @After resets it to 100 as well
 * as signing out.
 */
package com.belrozo.videobox.settings;

import static com.belrozo.videobox.settings.Contacts2TestSupport.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belrozo.videobox.R;
import com.belrozo.videobox.SimpleActivity;
import com.belrozo.videobox.ptapp.IMSession;
import com.belrozo.videobox.ptapp.PTApp;
import com.renrivia.virtualclassroom.FlashScreen;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BuddyListFragmentTest {

    @After
    public void signOut() {
        PTApp.getInstance().signOut();
        PTApp.getInstance().setLoginType(100);
    }

    private SimpleActivity open() {
        us.zoom.androidlib.app.BaseActivity from = Contacts2TestSupport.baseActivity();
        BuddyListFragment.launch(from);
        return Contacts2TestSupport.opened(from);
    }

    @Test
    public void listsBuddiesByNameAndFiltersAfterTyping() {
        ContactsTestSupport.signInWithContacts(true);
        PTApp.getInstance().getIMHelper().addSession(new IMSession("cara"));
        // An unread count of 2 shows as a "(2)" suffix on that row. A lower-case name sorting
        // ahead of capitalised ones shows the order ignores case.
        PTApp.getInstance().getIMHelper().getSession("cara").setUnreadMessageCount(2);
        SimpleActivity screen = open();
        ListView list = screen.findViewById(R.id.buddyListView);
        assertEquals(Arrays.asList("bob", "Cara (2)", "Hall", "Rob"), rows(list));
        // Upper-case text containing "@" still leaves exactly one row and shows the clear button,
        // so the filter ignores case and matches more than the shown name; "zz" leaves no rows.
        Contacts2TestSupport.type(screen, R.id.edtSearch, "ROB@");
        assertEquals(Arrays.asList("Rob"), rows(list));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.btnClearSearchView).getVisibility());
        Contacts2TestSupport.type(screen, R.id.edtSearch, "zz");
        assertTrue(rows(list).isEmpty());
    }

    @Test
    public void reconnectShowsTheStepsOrSignsInAgain() {
        ContactsTestSupport.signInWithContacts(false);
        SimpleActivity screen = open();
        // With the login type left as is, reconnect hides the reconnect panel and shows a
        // connecting status in place.
        screen.findViewById(R.id.btnReconnect).performClick();
        assertEquals(View.GONE, screen.findViewById(R.id.panelReconnect).getVisibility());
        assertEquals("Connecting…", ((TextView) screen.findViewById(R.id.txtLocalStatus)).getText().toString());

        // With login type 0, reconnect instead starts FlashScreen and finishes the list screen.
        PTApp.getInstance().setLoginType(0);
        screen.findViewById(R.id.btnReconnect).performClick();
        assertEquals(FlashScreen.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }
}
