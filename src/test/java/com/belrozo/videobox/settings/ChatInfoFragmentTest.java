/*
 * Tests the chat details fragment inside ChatHostActivity, along with the more-options screen and
 * the group picker. setUp signs in through ChatTestSupport and keeps the messenger, from which the
 * assertions read groups, stars, saved sessions and blocks. Most tests open a chat or group with
 * ChatTestSupport.openChat, fetch the fragment with ChatInfoFragment.findFragment, then click its
 * views and check the checkbox next to each option. During the clear-history test the class also
 * registers on EventBus, to capture the SessionEvent that is posted.
 */
package com.belrozo.videobox.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.belrozo.videobox.ChatHostActivity;
import com.belrozo.videobox.R;
import com.belrozo.videobox.event.SessionEvent;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.mm.ZoomChatSession;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;
import com.belrozo.videobox.view.IMAddrBookItem;
import com.belrozo.videobox.view.mm.MoreOptions;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;

/** The chat details screen, its switches, adding people and clearing the history. */
@RunWith(RobolectricTestRunner.class)
public class ChatInfoFragmentTest {

    /**
     * Set in setUp before every test; every state check goes through this object.
     */
    private ZoomMessenger messenger;
    /**
     * The last SessionEvent received while registered; it stays null if none arrives.
     */
    private SessionEvent posted;

    @Before
    public void setUp() {
        messenger = ChatTestSupport.signIn();
    }

    /**
     * EventBus calls this only while the test instance is registered; a later event overwrites an
     * earlier one.
     */
    @Subscribe
    public void onSessionEvent(SessionEvent event) {
        posted = event;
    }

    @Test
    public void groupDetailsShowTopicMembersAndStar() {
        String groupId = ChatTestSupport.group(messenger, "b1", "b2");
        messenger.getGroupById(groupId).setTopic("Homework");
        ChatHostActivity host = ChatTestSupport.openChat(groupId);
        ChatInfoFragment info = ChatInfoFragment.findFragment(host.getSupportFragmentManager());
        View view = info.getView();
        assertEquals("Chat Details", ((TextView) view.findViewById(R.id.txtTitle)).getText().toString());
        assertEquals("Homework", ((TextView) view.findViewById(R.id.txtTopic)).getText().toString());
        // A group made with two buddies counts three members, so the signed-in user is included.
        assertEquals("Members (3)", ((TextView) view.findViewById(R.id.members_count_tv)).getText().toString());
        // For a group, the one-to-one contact panel stays hidden.
        assertEquals(View.GONE, view.findViewById(R.id.one_chat_info_panel).getVisibility());

        // The star button toggles: the first click stars the session and the second one removes
        // the star.
        ChatTestSupport.click(view, R.id.starredBtn);
        assertTrue(messenger.isSessionStarred(groupId));
        ChatTestSupport.click(view, R.id.starredBtn);
        assertFalse(messenger.isSessionStarred(groupId));

        // Showing group info for a null id adds nothing: after idle the host still holds a single
        // fragment.
        ChatInfoFragment.showGroupInfo(host, null);
        ScreenTestSupport.idle();
        assertEquals(1, host.getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void switchesWriteWhatTheyRead() {
        String groupId = ChatTestSupport.group(messenger, "b1");
        View group = ChatInfoFragment.findFragment(ChatTestSupport.openChat(groupId).getSupportFragmentManager()).getView();
        // Clicking the unread-count option turns notifications off for the group and checks its
        // box, so the checkbox follows the stored setting.
        ChatTestSupport.click(group, R.id.chkUnreadCount);
        assertTrue(PTApp.getInstance().getNotificationSettingMgr().isNotifyOff(groupId));
        assertTrue(((CheckedTextView) group.findViewById(R.id.chkUnreadCount)).isChecked());

        ChatTestSupport.chat(messenger, "b1");
        View chat = ChatInfoFragment.findFragment(ChatTestSupport.openChat("b1").getSupportFragmentManager()).getView();
        // A one-to-one chat shows the contact panel with the contact's screen name.
        assertEquals(View.VISIBLE, chat.findViewById(R.id.one_chat_info_panel).getVisibility());
        assertEquals("Bina", ((TextView) chat.findViewById(R.id.txtScreenName)).getText().toString());
        // Clicking the option row, not the checkbox, saves the session and checks chkSaveSession.
        ChatTestSupport.click(chat, R.id.optionSaveSession);
        assertTrue(messenger.isSessionSaved("b1"));
        assertTrue(((CheckedTextView) chat.findViewById(R.id.chkSaveSession)).isChecked());

        // With the contact already blocked and messenger state 0, clicking the block option leaves
        // it blocked and checked; with state 1 the same click unblocks it.
        messenger.blockBuddies(Collections.singletonList("b1"));
        messenger.setMessengerState(0);
        ChatTestSupport.click(chat, R.id.optionBlockUser);
        assertTrue(messenger.isBlocked("b1"));
        assertTrue(((CheckedTextView) chat.findViewById(R.id.chkBlockUser)).isChecked());
        messenger.setMessengerState(1);
        ChatTestSupport.click(chat, R.id.optionBlockUser);
        assertFalse(messenger.isBlocked("b1"));
    }

    @Test
    public void addContactsGrowsTheGroupOrMakesOne() {
        String groupId = ChatTestSupport.group(messenger, "b1");
        ChatHostActivity host = ChatTestSupport.openChat(groupId);
        ArrayList<IMAddrBookItem> picked = new ArrayList<>();
        // A buddy picked through onActivityResult, with request code 100 and RESULT_OK, joins the
        // existing group, taking it from 2 members to 3.
        picked.add(IMAddrBookItem.fromZoomBuddy(messenger.getBuddyWithJID("b2")));
        ChatInfoFragment.findFragment(host.getSupportFragmentManager()).onActivityResult(100, android.app.Activity.RESULT_OK,
                new Intent().putExtra(com.belrozo.videobox.ContactPicker.RESULT_SELECTED_ITEMS, picked));
        assertEquals(3, messenger.getGroupById(groupId).getBuddyCount());

        ChatTestSupport.chat(messenger, "b1");
        ChatHostActivity chat = ChatTestSupport.openChat("b1");
        // On a one-to-one chat, an empty pick creates no group (the count stays 1). One pick
        // creates a second group of three, opens it through EXTRA_SESSION_ID and finishes the
        // current chat.
        ChatInfoFragment.findFragment(chat.getSupportFragmentManager()).addContacts(new ArrayList<IMAddrBookItem>());
        assertEquals(1, messenger.getGroups().size());
        ChatInfoFragment.findFragment(chat.getSupportFragmentManager()).addContacts(picked);
        assertEquals(2, messenger.getGroups().size());
        assertEquals(3, messenger.getGroups().get(1).getBuddyCount());
        Intent opened = shadowOf(chat).getNextStartedActivity();
        assertEquals(messenger.getGroups().get(1).getGroupID(), opened.getStringExtra(ChatHostActivity.EXTRA_SESSION_ID));
        assertTrue(chat.isFinishing());
    }

    @Test
    public void addedMembersEndTheWaitAndShowInTheCount() {
        ChatHostActivity host = ChatTestSupport.openChat(ChatTestSupport.group(messenger, "b1"));
        ArrayList<IMAddrBookItem> picked = new ArrayList<>();
        picked.add(IMAddrBookItem.fromZoomBuddy(messenger.getBuddyWithJID("b2")));
        ChatInfoFragment.findFragment(host.getSupportFragmentManager()).addContacts(picked);
        // After idle no "WaitingDialog" is left, and the member count already shows the added
        // buddy (3).
        ScreenTestSupport.idle();
        assertNull(host.getSupportFragmentManager().findFragmentByTag("WaitingDialog"));
        assertEquals("Members (3)", ((TextView) ChatInfoFragment.findFragment(host.getSupportFragmentManager()).getView().findViewById(R.id.members_count_tv)).getText().toString());
    }

    @Test
    public void aContactsCustomStatusShowsUnderTheName() {
        // A custom status set on the buddy before the chat opens appears in txtCustomMessage.
        messenger.getBuddyWithJID("b1").setCustomStatus("In class");
        ChatTestSupport.chat(messenger, "b1");
        View view = ChatInfoFragment.findFragment(ChatTestSupport.openChat("b1").getSupportFragmentManager()).getView();
        assertEquals("In class", ((TextView) view.findViewById(R.id.txtCustomMessage)).getText().toString());
    }

    @Test
    public void clearHistoryEmptiesTheChatAndTellsTheLists() {
        ZoomChatSession session = ChatTestSupport.chat(messenger, "b1");
        ChatTestSupport.say(session, 1000, "b1", "hello");
        // Registered only around the clear action, and unregistered in finally, so a failing step
        // cannot leave this instance subscribed for later tests.
        EventBus.getDefault().register(this);
        try {
            View view = ChatInfoFragment.findFragment(ChatTestSupport.openChat("b1").getSupportFragmentManager()).getView();
            ChatTestSupport.click(view, R.id.btnClearHistory);
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            // Confirming with the positive button clears the history; idling lets the event be
            // posted before the assertions.
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            ScreenTestSupport.idle();
        } finally {
            EventBus.getDefault().unregister(this);
        }
        assertFalse(session.hasHistory());
        assertNotNull(posted);
        // The posted event carries the id of the chat that was cleared.
        assertEquals("b1", posted.getSessionId());
    }

    @Test
    public void onlyTheGroupAdminSeesTheAddingSwitch() {
        String mine = ChatTestSupport.group(messenger, "b1");
        // Each call to moreOptions builds a new screen, so these two lookups read separate
        // instances.
        assertNotNull(moreOptions(mine).findViewById(R.id.chkRestrictAdding));
        assertNotNull(moreOptions(mine).findViewById(R.id.chkUnreadCount));

        // A group built by hand, with its third argument false, containing one buddy and the
        // signed-in user.
        com.belrozo.videobox.ptapp.mm.ZoomGroup theirs = new com.belrozo.videobox.ptapp.mm.ZoomGroup("g9", "Staff", false);
        theirs.addMember(messenger.getBuddyWithJID("b1"));
        theirs.addMember(messenger.getMyself());
        messenger.addGroup(theirs);
        // For this group the restrict-adding switch is missing altogether (null), while the
        // unread-count switch is still there.
        assertNull(moreOptions("g9").findViewById(R.id.chkRestrictAdding));
        assertNotNull(moreOptions("g9").findViewById(R.id.chkUnreadCount));
    }

    @Test
    public void theGroupPickerLeavesOutTheExcludedGroups() {
        String kept = ChatTestSupport.group(messenger, "b1");
        String excluded = ChatTestSupport.group(messenger, "b2");
        androidx.fragment.app.Fragment from = ScreenTestSupport.hostFragment();
        // The second group is passed as excluded, with request code 104; the picker lists only the
        // other group, and clicking it returns it as a GroupInfo under RESULT_GROUP.
        GroupSelector.launch(from, "Add to group", new ArrayList<>(Collections.singletonList(excluded)), 104, "e1");
        com.belrozo.videobox.SimpleActivity picker = ScreenTestSupport.openStarted(from.getActivity(), com.belrozo.videobox.SimpleActivity.class);
        // The picker fragment's root view is itself the ListView, so the cast holds.
        android.widget.ListView list = (android.widget.ListView) picker.getFragment().getView();
        assertEquals(1, list.getCount());
        list.performItemClick(null, 0, 0);
        assertEquals(kept, ((com.belrozo.videobox.ptapp.mm.GroupInfo) shadowOf(picker).getResultIntent()
                .getSerializableExtra(SelectChannelFragment.RESULT_GROUP)).getGroupId());
    }

    /**
     * Starts SimpleActivity with the MoreOptions fragment and a "sessionId" argument from a new
     * plain activity, opens the started screen and returns the fragment's root view.
     */
    private View moreOptions(String groupId) {
        android.os.Bundle args = new android.os.Bundle();
        args.putString("sessionId", groupId);
        android.app.Activity from = org.robolectric.Robolectric.buildActivity(android.app.Activity.class).setup().get();
        com.belrozo.videobox.SimpleActivity.show(from, MoreOptions.class.getName(), args, 0);
        return ScreenTestSupport.openStarted(from, com.belrozo.videobox.SimpleActivity.class).getFragment().getView();
    }
}
