/*
 * Tests SessionSorter's static helpers against a signed-in messenger that signIn seeds with five
 * sessions. Sessions a, b and c carry the PINNED flag and have no message, time 5 and time 9
 * respectively. Sessions d (time 20) and e (no message) are not pinned. The default locale is
 * forced to English for case-insensitive comparisons and restored afterwards. The last test checks
 * that empty input, or a signed-out app with no messenger, hands back the very same list.
 */
package com.belrozo.videobox.ptapp.mm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.PTUserProfile;
import com.belrozo.videobox.view.BuddyItem;
import com.belrozo.videobox.view.mm.ChatListItem;
import com.belrozo.videobox.view.mm.SessionItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class SessionSorterTest {

    /**
     * Used both as the session flags value and as the flag argument of sortPinnedSessions.
     */
    private static final int PINNED = 4;

    private ZoomMessenger messenger;
    private Locale savedLocale;

    @Before
    public void signIn() {
        savedLocale = Locale.getDefault();
        // Name comparisons ignore case, so the locale is fixed to keep results independent of the
        // machine running the tests.
        Locale.setDefault(Locale.ENGLISH);
        PTApp.getInstance().signIn(new PTUserProfile("me@jid", "Me", "me@school.example"));
        messenger = PTApp.getInstance().getZoomMessenger();
        addSession("a", "alice", -1, PINNED);
        addSession("b", "Bob", 5, PINNED);
        addSession("c", "carol", 9, PINNED);
        addSession("d", "dave", 20, 0);
        addSession("e", "Erin", -1, 0);
    }

    @After
    public void signOut() {
        PTApp.getInstance().signOut();
        Locale.setDefault(savedLocale);
    }

    /** A session whose last message is at time (none when negative). */
    private void addSession(String id, String name, long time, int flags) {
        ZoomChatSession session = new ZoomChatSession(id, name);
        session.setFlags(flags);
        if (time >= 0) {
            session.addMessage(new ZoomMessage(time));
        }
        messenger.addSession(session);
    }

    private static List<String> ids(List<SessionItem> items) {
        List<String> ids = new ArrayList<>();
        for (SessionItem item : items) {
            ids.add(item.getSessionId());
        }
        return ids;
    }

    @Test
    public void recentSessionsComeFirstNewestFirstThenTheRestByName() {
        List<SessionItem> items = Arrays.asList(new SessionItem("e", "Erin"), new SessionItem("a", "alice"),
                new SessionItem("b", "Bob"), new SessionItem("d", "dave"), new SessionItem("c", "carol"),
                new SessionItem("x", "Xavier"));
        List<SessionItem> sorted = SessionSorter.sortByRecentMessage(items);
        // The trace: d (20), c (9) and b (5) have messages and come newest first. Next come a, e
        // and x, which have no message (x is not in the messenger at all), ordered by name
        // ignoring case: alice, Erin, Xavier.
        assertEquals(Arrays.asList("d", "c", "b", "a", "e", "x"), ids(sorted));
        // The result is a new list; the input keeps its original order.
        assertEquals("e", items.get(0).getSessionId());
    }

    @Test
    public void pinnedSessionsWithMessagesGoFirstNewestFirst() {
        // With flag 4 only a, b and c are taken: c (9) and b (5) newest first, then a, which has
        // no message. The second call's "O" keeps only names containing o ignoring case (carol,
        // Bob), and with flag 0 both e and a are kept in input order.
        assertEquals(Arrays.asList("c", "b", "a"),
                SessionSorter.sortPinnedSessions(Arrays.asList("a", "b", "c", "d", "e"), PINNED, ""));
        assertEquals(Arrays.asList("c", "b"),
                SessionSorter.sortPinnedSessions(Arrays.asList("a", "b", "c"), PINNED, "O"));
        assertEquals(Arrays.asList("e", "a"),
                SessionSorter.sortPinnedSessions(Arrays.asList("e", "a"), 0, ""));
    }

    @Test
    public void filterKeepsSessionsWhoseNameMatches() {
        // "A" matches alice, carol and dave ignoring case, and zz is dropped because no session
        // has that id; "bo" matches only Bob.
        assertEquals(Arrays.asList("a", "c", "d"),
                SessionSorter.filterSessions("A", Arrays.asList("a", "b", "c", "d", "zz")));
        assertEquals(Arrays.asList("b"), SessionSorter.filterSessions("bo", Arrays.asList("a", "b", "zz")));
    }

    @Test
    public void titlesSortByPriorityThenIgnoringCaseAndAccents() {
        ChatListItem zed = new ChatListItem("zed", 0);
        ChatListItem emile = new ChatListItem("Émile", 0);
        ChatListItem eve = new ChatListItem("eve", 0);
        ChatListItem bob = new ChatListItem("bob", 1);
        List<ChatListItem> sorted = SessionSorter.sortByTitle(Arrays.asList(zed, eve, emile, bob));
        // bob's priority of 1 puts it ahead of all the priority-0 items. The rest compare as
        // emile, eve, zed once case and accents are ignored, so Émile comes before eve (m before
        // v).
        assertEquals(Arrays.asList(bob, emile, eve, zed), sorted);
    }

    @Test
    public void buddiesSortByOrdersThenHigherWeightThenTitle() {
        BuddyItem late = new BuddyItem("Amy", 2, 0, 0);
        BuddyItem second = new BuddyItem("Amy", 1, 1, 0);
        BuddyItem light = new BuddyItem("Amy", 1, 0, 1);
        BuddyItem heavyZ = new BuddyItem("zoe", 1, 0, 5);
        BuddyItem heavyB = new BuddyItem("Ben", 1, 0, 5);
        BuddyItem untitled = new BuddyItem(null, 1, 0, 5);
        List<BuddyItem> sorted = SessionSorter.sortByName(
                Arrays.asList(late, second, light, heavyZ, heavyB, untitled));
        // The trace: late sorts last because its second argument is 2. second follows the rest
        // because its third argument is 1. Among the items at (1, 0), the fourth argument is
        // larger first: 5 before 1. The three 5s then sort by title, with null first and Ben
        // before zoe.
        assertEquals(Arrays.asList(untitled, heavyB, heavyZ, light, second, late), sorted);
    }

    @Test
    public void emptyInputOrNoMessengerGivesTheInputBack() {
        List<SessionItem> noItems = Collections.emptyList();
        List<String> noIds = Collections.emptyList();
        List<ChatListItem> noEntries = Collections.emptyList();
        // An empty input is returned as the same instance, not a copy; for sortByName only
        // emptiness is checked.
        assertSame(noItems, SessionSorter.sortByRecentMessage(noItems));
        assertSame(noIds, SessionSorter.sortPinnedSessions(noIds, PINNED, ""));
        assertSame(noIds, SessionSorter.filterSessions("a", noIds));
        assertSame(noEntries, SessionSorter.sortByTitle(noEntries));
        assertTrue(SessionSorter.sortByName(new ArrayList<BuddyItem>()).isEmpty());

        // After sign-out there is no messenger, so the three messenger-backed helpers return their
        // input untouched.
        PTApp.getInstance().signOut();
        List<SessionItem> items = Arrays.asList(new SessionItem("b", "Bob"), new SessionItem("c", "carol"));
        List<String> ids = Arrays.asList("a", "b", "c");
        assertSame(items, SessionSorter.sortByRecentMessage(items));
        assertSame(ids, SessionSorter.sortPinnedSessions(ids, PINNED, ""));
        assertSame(ids, SessionSorter.filterSessions("a", ids));
    }
}
