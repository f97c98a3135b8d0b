/*
 * Checks the scheduled-meetings screen against meetings added to the signed-in profile's meeting
 * helper. The screen is opened from a host fragment and its list is read through the
 * ScheduledMeetingsView adapter. After a refresh, that same adapter must hold a meeting added
 * later. Tapping the calendar-expired message copies it to the clipboard, Back finishes the
 * screen, and Back is hidden when the screen is opened directly.
 */
package com.belrozo.videobox.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.ListAdapter;

import androidx.fragment.app.Fragment;

import com.belrozo.videobox.R;
import com.belrozo.videobox.SimpleActivity;
import com.belrozo.videobox.ptapp.CallinCountryList;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.PTUserProfile;
import com.belrozo.videobox.view.ScheduledMeetingsView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The scheduled meetings list, refreshed from the engine. */
@RunWith(RobolectricTestRunner.class)
public class MyMeetingsFragmentTest {

    @After
    public void tearDown() {
        // PTApp is a singleton, so signing out keeps this profile and its meetings out of other
        // tests.
        PTApp.getInstance().signOut();
    }

    /**
     * True when any adapter item equals the label. String.equals is false for items that are not
     * Strings, so a match needs plain text items.
     */
    private static boolean lists(ListAdapter adapter, String label) {
        for (int i = 0; i < adapter.getCount(); i++) {
            if (label.equals(adapter.getItem(i))) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void listsRefreshesCopiesAndGoesBack() {
        PTUserProfile profile = new PTUserProfile("u-my", "Asha", "asha@school.example");
        profile.setCalendarAuthExpiredMessage("Calendar access expired");
        PTApp.getInstance().signIn(profile);
        // A row label joins the topic and the ten-digit number grouped 3-3-4: 6667778889 shows as
        // "Parents meeting (666 777 8889)".
        PTApp.getInstance().getMeetingHelper().addMeeting(CallinCountryList.newBuilder()
                .setMeetingNumber(6667778889L).setTopic("Parents meeting").build());

        Fragment host = ScreenTestSupport.hostFragment();
        MyMeetingsFragment.show(host);
        SimpleActivity screen = ScreenTestSupport.openStarted(host.requireActivity(), SimpleActivity.class);
        ListAdapter meetings = ((ScheduledMeetingsView) screen.findViewById(R.id.scheduledMeetingsView)).getAdapter();
        assertTrue(lists(meetings, "Parents meeting (666 777 8889)"));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.btnBack).getVisibility());

        PTApp.getInstance().getMeetingHelper().addMeeting(CallinCountryList.newBuilder()
                .setMeetingNumber(6667778890L).setTopic("Sports day").build());
        // The adapter fetched before the refresh is checked again, so the new meeting must reach
        // that same adapter.
        screen.findViewById(R.id.btnRefresh).performClick();
        assertTrue(lists(meetings, "Sports day (666 777 8890)"));

        // Tapping the expired-calendar message puts its text on the system clipboard.
        screen.findViewById(R.id.txtCalAuthExpiredMsg).performClick();
        ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Calendar access expired", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        screen.findViewById(R.id.btnBack).performClick();
        assertTrue(screen.isFinishing());

        // Opened on its own rather than through a host fragment, the screen keeps Back invisible.
        screen = ScreenTestSupport.openScreen(MyMeetingsFragment.class);
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.btnBack).getVisibility());
    }
}
