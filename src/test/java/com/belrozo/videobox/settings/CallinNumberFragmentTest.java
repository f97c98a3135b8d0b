/*
 * Tests the meeting's call-in number picker. A conference is joined with four numbers in unsorted
 * order, CallinNumberFragment is shown with request code 5, and the list is read through rows().
 * The search filter takes effect only after a delay: right after typing the test still sees every
 * row, and after 300 ms of main-looper time it sees the filtered ones. Picking a row returns the
 * chosen CountryCode as the "phoneNumber" extra. ChangeCallInCountryFragmentTest reuses rows and
 * positionOf.
 */
package com.belrozo.videobox.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.belrozo.videobox.SimpleActivity;
import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.ConfMgr;
import com.belrozo.videobox.ptapp.CallinInfo;
import com.belrozo.videobox.ptapp.CallinNumber;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import us.zoom.androidlib.widget.QuickSearchListView;

@RunWith(RobolectricTestRunner.class)
public class CallinNumberFragmentTest {

    @After
    public void tearDown() {
        // Leaving the conference drops the call-in info set here, so it does not carry into other
        // tests.
        ConfMgr.getInstance().leaveConference();
    }

    /** The numbers the list shows, in order, skipping section headers. */
    static List<Object> rows(QuickSearchListView list) {
        List<Object> rows = new ArrayList<>();
        for (int i = 0; i < list.getListView().getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            // Header items come back as a Character or a String; any other item is a number row.
            if (!(item instanceof Character) && !(item instanceof String)) {
                rows.add(item);
            }
        }
        return rows;
    }

    /**
     * Compares by identity, since the object passed in is one the list returned; returns -1 when
     * the list does not hold it.
     */
    static int positionOf(QuickSearchListView list, Object item) {
        for (int i = 0; i < list.getListView().getCount(); i++) {
            if (list.getItemAtPosition(i) == item) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void listsTheMeetingsNumbersSortedSearchesAndHandsOneBack() {
        // The numbers are given in no particular order, so the first and last assertions show the
        // list sorts them by name.
        ConfMgr.getInstance().joinConference(99L, false, new CmmUser(1, "Asha", "asha@school", CmmUser.ROLE_HOST));
        ConfMgr.getInstance().getConfContext().setCallinInfo(new CallinInfo(Arrays.asList(
                new CallinNumber("India", "+91 22 4000 0000", "+91", "IN"),
                new CallinNumber("Åland Islands", "+358 18 000 000", "+358", "AX"),
                new CallinNumber("Germany", "+49 30 5679 5800", "+49", "DE"),
                new CallinNumber("United Kingdom", "+44 20 7946 0000", "+44", "GB")), Arrays.asList()));
        Fragment host = SettingsScreens.hostFragment();
        CallinNumberFragment.show(host, 5);
        SimpleActivity activity = SettingsScreens.openStarted(host.requireActivity());
        QuickSearchListView list = activity.findViewById(com.belrozo.resources.R.id.phoneNumberListView);

        List<Object> all = rows(list);
        assertEquals(4, all.size());
        // Accents do not count: Åland Islands sorts under A.
        assertEquals("Åland Islands", ((CallinNumberFragment.CountryCode) all.get(0)).name);
        assertEquals("United Kingdom", ((CallinNumberFragment.CountryCode) all.get(3)).name);

        ((EditText) activity.findViewById(com.belrozo.resources.R.id.edtSearch)).setText("44");
        // Right after typing "44" all 4 rows remain; only after idleFor advances 300 ms does the
        // single matching number remain.
        assertEquals(4, rows(list).size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        List<Object> found = rows(list);
        assertEquals(1, found.size());

        ListView listView = list.getListView();
        // The click needs the row's list position, which counts headers, not its index in rows().
        int position = positionOf(list, found.get(0));
        listView.performItemClick(null, position, position);
        // Picking finishes the screen with RESULT_OK and the chosen entry serialised under
        // "phoneNumber".
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        CallinNumberFragment.CountryCode chosen = (CallinNumberFragment.CountryCode)
                shadowOf(activity).getResultIntent().getSerializableExtra("phoneNumber");
        assertEquals("+44 20 7946 0000", chosen.phoneNumber);
    }
}
