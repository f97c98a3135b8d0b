/*
 * Runs ChatsListFragment inside ChatHostActivity under Robolectric, against a messenger that setUp
 * fills before each test. The tests check that chats are ordered by their latest message, that
 * search filters chats and blocked contacts drop out, and how a picker result opens a chat or a
 * new group. They also check that the disk-full alert stays dismissed, that the list reloads when
 * history is cleared, and that adding contacts while signed out asks for login. Several tests
 * change the messenger directly and then read the view, checking that the screen follows the
 * shared state.
 */
package com.belrozo.videobox.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;

import com.belrozo.videobox.ChatHostActivity;
import com.belrozo.videobox.R;
import com.belrozo.videobox.event.SessionEvent;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;
import com.belrozo.videobox.view.IMAddrBookItem;
import com.belrozo.videobox.view.mm.MMChatsListView;
import com.belrozo.videobox.view.mm.SessionItem;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;

import java.util.ArrayList;
import java.util.List;

/** The chats list, new chats, adding contacts and the disk-full alert. */
@RunWith(RobolectricTestRunner.class)
public class ChatsListFragmentTest {

    /**
     * The tests block contacts, clear history and sign out on this object directly, then check how
     * the screen reacts.
     */
    private ZoomMessenger messenger;

    @Before
    public void setUp() {
        messenger = ChatTestSupport.signIn();
        // Bina's last message is at 1000 and Chitra's at 3000, while Eve's chat has none; these
        // times fix the expected order Chitra, Bina, Eve.
        ChatTestSupport.say(ChatTestSupport.chat(messenger, "b1"), 1000, "b1", "old");
        ChatTestSupport.say(ChatTestSupport.chat(messenger, "b2"), 3000, "b2", "new");
        ChatTestSupport.chat(messenger, "e1");
    }

    private ChatsListFragment openList() {
        // With no session extra, the host shows the chats list instead of a single chat.
        ChatHostActivity host = Robolectric.buildActivity(ChatHostActivity.class).setup().get();
        ScreenTestSupport.idle();
        return ChatTestSupport.fragment(host, ChatsListFragment.class);
    }

    /**
     * Collects item names in display order, so toString gives the "[Chitra, Bina]" form the
     * assertions compare.
     */
    private static List<String> names(MMChatsListView list) {
        List<String> names = new ArrayList<>();
        for (SessionItem item : list.getItems()) {
            names.add(item.getName());
        }
        return names;
    }

    @Test
    public void listsChatsNewestFirstAndOpensThem() {
        ChatsListFragment list = openList();
        MMChatsListView chats = list.getView().findViewById(R.id.chatsListView);
        assertEquals("[Chitra, Bina, Eve]", names(chats).toString());
        assertEquals("Chats", ((android.widget.TextView) list.getView().findViewById(R.id.txtTitle)).getText().toString());

        // Position 1 holds Bina, so the activity it starts must carry session id b1.
        chats.performItemClick(null, 1, 1);
        Intent opened = shadowOf(list.getActivity()).getNextStartedActivity();
        assertEquals("b1", opened.getStringExtra(ChatHostActivity.EXTRA_SESSION_ID));
    }

    @Test
    public void searchKeepsMatchingChatsAndHidesBlockedOnes() {
        MMChatsListView chats = openList().getView().findViewById(R.id.chatsListView);
        // "CHI" matches "Chitra" despite the case difference, so the filter is expected to ignore
        // case.
        chats.setFilter("CHI");
        assertEquals("[Chitra]", names(chats).toString());
        // The filter is cleared first so the blocked check sees the whole list; reloadAllItems is
        // needed because the block happens on the messenger, not through the screen.
        chats.setFilter("");
        messenger.blockBuddies(java.util.Collections.singletonList("e1"));
        chats.reloadAllItems();
        assertEquals("[Chitra, Bina]", names(chats).toString());
    }

    @Test
    public void newChatPicksOneForAChatOrSeveralForAGroup() {
        ChatsListFragment list = openList();
        ArrayList<IMAddrBookItem> one = new ArrayList<>();
        one.add(IMAddrBookItem.fromZoomBuddy(messenger.getBuddyWithJID("b2")));
        // Request code 100 with a single picked contact opens that contact's one-to-one chat.
        list.onActivityResult(100, Activity.RESULT_OK, new Intent().putExtra("selectedItems", one));
        assertEquals("b2", shadowOf(list.getActivity()).getNextStartedActivity().getStringExtra(ChatHostActivity.EXTRA_SESSION_ID));

        // The same list now holds b2 and b1, so the result creates a group; its three members
        // include me.
        one.add(IMAddrBookItem.fromZoomBuddy(messenger.getBuddyWithJID("b1")));
        list.onActivityResult(100, Activity.RESULT_OK, new Intent().putExtra("selectedItems", one));
        // get(0) picks this group because setUp creates no other group.
        String groupId = messenger.getGroups().get(0).getGroupID();
        assertEquals(3, messenger.getGroupById(groupId).getBuddyCount());
        assertEquals(groupId, shadowOf(list.getActivity()).getNextStartedActivity().getStringExtra(ChatHostActivity.EXTRA_SESSION_ID));

        // An empty selection must start no activity.
        list.onActivityResult(100, Activity.RESULT_OK, new Intent().putExtra("selectedItems", new ArrayList<IMAddrBookItem>()));
        assertEquals(null, shadowOf(list.getActivity()).getNextStartedActivity());
    }

    @Test
    public void diskFullAlertShowsOnLowStorageUntilDismissed() {
        // Registers the data directory as 1000 blocks with only 10 free and 10 available, so the
        // screen sees low storage when it opens.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 10, 10);
        ChatsListFragment list = openList();
        View alert = list.getView().findViewById(R.id.panelDiskFullAlert);
        assertEquals(View.VISIBLE, alert.getVisibility());
        ChatTestSupport.click(list.getView(), R.id.btnCloseDiskFullAlert);
        assertEquals(View.GONE, alert.getVisibility());
        // Once the alert is closed, a later disk-state check must not show it again.
        list.onDiskStateChanged();
        assertEquals(View.GONE, alert.getVisibility());
    }

    @Test
    public void clearedChatsAreReloadedAndAddingContactsNeedsSignIn() {
        ChatsListFragment list = openList();
        MMChatsListView chats = list.getView().findViewById(R.id.chatsListView);
        // After b2's history is cleared and the event is posted, Chitra has no message time and
        // moves below Bina, without the test calling reload itself.
        messenger.getSessionById("b2").clearAllMessages();
        EventBus.getDefault().post(new SessionEvent("b2", SessionEvent.TYPE_HISTORY_CLEARED));
        assertEquals("[Bina, Chitra, Eve]", names(chats).toString());

        // While signed out, startAddContacts must start the login action, and the fragment must
        // stay resumed.
        PTApp.getInstance().signOut();
        list.startAddContacts();
        Intent login = shadowOf(list.getActivity()).getNextStartedActivity();
        assertEquals(ChatHostActivity.ACTION_LOGIN, login.getAction());
        assertTrue(list.isResumed());
    }
}
