/*
 * Opens WebinarChatBuddyFragment from a host fragment and reads the rows of its picker list. The
 * first test taps a row and checks the result the screen hands back before finishing. The others
 * change the attendee chat privilege while the screen is open and check that the list shrinks for
 * an attendee but not for a panelist. The conference is left after each test because ConfMgr is
 * shared.
 */
package com.belrozo.videobox.settings;

import static com.belrozo.videobox.settings.Contacts2TestSupport.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.belrozo.videobox.R;
import com.belrozo.videobox.SimpleActivity;
import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.ConfMgr;
import com.belrozo.videobox.view.AttendeeItem;

import java.util.Arrays;
import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebinarChatBuddyFragmentTest {

    @After
    public void leave() {
        ConfMgr.getInstance().leaveConference();
    }

    /**
     * Shows the picker from a fresh host fragment with request code 7 and returns the screen that
     * this start opened.
     */
    private static SimpleActivity open() {
        Fragment host = ScreenTestSupport.hostFragment();
        WebinarChatBuddyFragment.show(host, 7);
        return SettingsScreens.openStarted(host.requireActivity());
    }

    @Test
    public void aTapReturnsTheAttendee() {
        Contacts2TestSupport.meeting(true, 0);
        SimpleActivity screen = open();
        ListView list = screen.findViewById(R.id.webinarChatBuddyListView);
        // The two group targets come first, then the attendees in list order.
        assertEquals(Arrays.asList("Everyone", "All Panelists", "Hema", "Paul", "Anu"), rows(list));
        // Position 3 is Paul, so the picked item must carry node id 3.
        list.performItemClick(null, 3, 3);
        // The pick returns RESULT_OK with the attendee under EXTRA_WEBINAR_BUDDY, then the screen
        // finishes.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        AttendeeItem picked = (AttendeeItem) shadowOf(screen).getResultIntent().getSerializableExtra("EXTRA_WEBINAR_BUDDY");
        assertEquals(3L, picked.nodeId);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void theAttendeeChatPrivilegeLimitsWhomAnAttendeeMayPick() {
        Contacts2TestSupport.meeting(true, 0);
        SimpleActivity screen = open();
        ListView list = screen.findViewById(R.id.webinarChatBuddyListView);
        // The open list refilters on each change: privilege 2 drops Everyone and Anu, 3 leaves
        // only Hema, and 4 leaves nothing and marks the local user as restricted in chat.
        ConfMgr.getInstance().getConfStatus().setAttendeeChatPrivilege(2);
        assertEquals(Arrays.asList("All Panelists", "Hema", "Paul"), rows(list));
        ConfMgr.getInstance().getConfStatus().setAttendeeChatPrivilege(3);
        assertEquals(Collections.singletonList("Hema"), rows(list));
        assertFalse(ConfMgr.getInstance().getMyself().isChatRestricted());
        ConfMgr.getInstance().getConfStatus().setAttendeeChatPrivilege(4);
        assertTrue(rows(list).isEmpty());
        assertTrue(ConfMgr.getInstance().getMyself().isChatRestricted());
    }

    @Test
    public void panelistsPickFromEveryoneWhateverThePrivilege() {
        // A panelist still sees all five rows under privilege 4 and is not view-only.
        Contacts2TestSupport.meeting(true, CmmUser.ROLE_PANELIST);
        ConfMgr.getInstance().getConfStatus().setAttendeeChatPrivilege(4);
        assertEquals(5, rows((ListView) open().findViewById(R.id.webinarChatBuddyListView)).size());
        assertFalse(ConfMgr.getInstance().getMyself().isViewOnlyUser());
    }
}
