/*
 * Opens the time zone picker from a host fragment and checks its search filter and the result it
 * returns on a pick or on back.
 */
package com.belrozo.videobox.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.belrozo.videobox.R;
import com.belrozo.videobox.SimpleActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import us.zoom.androidlib.widget.TimeZoneListView;

/** Picking a time zone, with the list filtered by what is typed. */
@RunWith(RobolectricTestRunner.class)
public class TimeZonePickerFragmentTest {

    private static SimpleActivity open() {
        Fragment host = ScreenTestSupport.hostFragment();
        TimeZonePickerFragment.show(host, null, 5);
        return ScreenTestSupport.openStarted(host.requireActivity(), SimpleActivity.class);
    }

    @Test
    public void typingFiltersAndPickReturnsTheZone() {
        SimpleActivity screen = open();
        TimeZoneListView zones = screen.findViewById(R.id.timeZoneListView);
        // The picker view holds the search field as child 0 and the list as child 1, and the tests
        // read them by that order.
        EditText search = (EditText) zones.getChildAt(0);
        ListView list = (ListView) zones.getChildAt(1);
        int all = list.getAdapter().getCount();
        assertTrue(all > 100);

        // Filtering is case-insensitive and applies at once. KOLKATA leaves the single row
        // GMT+05:30 Asia/Kolkata, no match leaves none, an offset text matches St_Johns, and empty
        // text restores all.
        search.setText("KOLKATA");
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("GMT+05:30 Asia/Kolkata", list.getAdapter().getItem(0));
        search.setText("nowhere-at-all");
        assertEquals(0, list.getAdapter().getCount());
        search.setText("GMT-03:30");
        assertTrue(list.getAdapter().getItem(0).toString().endsWith("America/St_Johns"));
        search.setText("");
        assertEquals(all, list.getAdapter().getCount());

        // A pick returns RESULT_OK with the zone id under time_zone_selected_name and finishes the
        // screen.
        search.setText("Asia/Kolkata");
        list.performItemClick(null, 0, 0);
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("Asia/Kolkata", shadowOf(screen).getResultIntent().getStringExtra("time_zone_selected_name"));
    }

    @Test
    public void backReturnsOkWithoutAZone() {
        SimpleActivity screen = open();
        screen.findViewById(R.id.btnBack).performClick();
        assertTrue(screen.isFinishing());
        // Back also returns RESULT_OK but with no result intent, so a caller cannot rely on the
        // zone extra.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertNull(shadowOf(screen).getResultIntent());
    }
}
