/*
 * Opens WaitingRoomChatFragment in a SimpleActivity on top of a base activity from
 * Contacts2TestSupport and reads the chat rows through the shared rows helper. The chosen
 * recipient is read back from the fragment's saved state, not from the view. The tests check that
 * the list follows ChatItemStore while the screen is open, that turning off waiting-room chat
 * finishes the screen, and that the recipient depends on the kind of meeting and the attendee chat
 * privilege. The conference is left after each test because ConfMgr is shared.
 */
package com.belrozo.videobox.settings;

import static com.belrozo.videobox.settings.Contacts2TestSupport.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.widget.ListView;

import com.belrozo.videobox.R;
import com.belrozo.videobox.SimpleActivity;
import com.belrozo.videobox.confapp.ChatItemStore;
import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.ConfMgr;
import com.belrozo.videobox.view.AttendeeItem;

import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WaitingRoomChatFragmentTest {

    @After
    public void leave() {
        ConfMgr.getInstance().leaveConference();
    }

    /**
     * Starts the fragment from a fresh base activity and returns the screen that opened; each call
     * gives a new screen, so the recipient is picked again.
     */
    private static SimpleActivity open() {
        us.zoom.androidlib.app.BaseActivity from = Contacts2TestSupport.baseActivity();
        WaitingRoomChatFragment.start(from);
        return Contacts2TestSupport.opened(from);
    }

    /**
     * Saves the fragment's state into a new Bundle and reads the recipient stored under
     * EXTRA_CHAT_ITEM, without reaching into the fragment's fields.
     */
    private static AttendeeItem recipient(SimpleActivity screen) {
        Bundle state = new Bundle();
        screen.getFragment().onSaveInstanceState(state);
        return (AttendeeItem) state.getSerializable("EXTRA_CHAT_ITEM");
    }

    @Test
    public void showsTheChatAndClosesWhenTheWaitingRoomMayNotChat() {
        Contacts2TestSupport.meeting(false, 0);
        ChatItemStore store = ConfMgr.getInstance().getChatItemStore();
        // A message from node 2; the list shows it as the sender's name, a colon and the text.
        store.addChatItem(new ChatItemStore.ChatItem(new AttendeeItem("Hema", null, 2L, -1), "Please wait", true));
        SimpleActivity screen = open();
        ListView list = screen.findViewById(R.id.chatListView);
        assertEquals(Collections.singletonList("Hema: Please wait"), rows(list));
        // The recipient is node 2, the same node that sent the message.
        assertEquals(2L, recipient(screen).nodeId);
        store.addChatItem(new ChatItemStore.ChatItem(new AttendeeItem("Hema", null, 2L, -1), "Soon", true));
        // The open list picks up a new store item without being reopened.
        assertEquals(2, rows(list).size());

        // Allowing chat keeps the screen open, and turning it off again finishes it at once.
        ConfMgr.getInstance().setWaitingRoomChatAllowed(true);
        assertFalse(screen.isFinishing());
        ConfMgr.getInstance().setWaitingRoomChatAllowed(false);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void theRecipientFollowsTheChatRules() {
        Contacts2TestSupport.meeting(false, 0);
        // With the default privilege the recipient is node 0; privilege 3 gives node 2, and
        // privilege 4 gives node 0 again.
        assertEquals(0L, recipient(open()).nodeId);
        ConfMgr.getInstance().getConfStatus().setAttendeeChatPrivilege(3);
        assertEquals(2L, recipient(open()).nodeId);
        ConfMgr.getInstance().getConfStatus().setAttendeeChatPrivilege(4);
        assertEquals(0L, recipient(open()).nodeId);

        // In the other kind of meeting from the helper, the recipient is node 1.
        Contacts2TestSupport.meeting(true, 0);
        assertEquals(1L, recipient(open()).nodeId);
    }

    @Test
    public void attendeeChatFollowsTheHostsSetting() {
        Contacts2TestSupport.meeting(true, CmmUser.ROLE_HOST);
        assertTrue(ConfMgr.getInstance().getQAComponent().isAttendeeChatAllowed());
        // Command 117 turns attendee chat off and 116 turns it back on, as read through the Q&A
        // component.
        ConfMgr.getInstance().handleConfCmd(117);
        assertFalse(ConfMgr.getInstance().getQAComponent().isAttendeeChatAllowed());
        ConfMgr.getInstance().handleConfCmd(116);
        assertTrue(ConfMgr.getInstance().getQAComponent().isAttendeeChatAllowed());
    }
}
