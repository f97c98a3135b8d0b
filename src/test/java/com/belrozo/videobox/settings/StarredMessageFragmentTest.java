/*
 * Checks the starred messages screen for one chat and for all chats, unstarring through a row's
 * menu, and rows leaving when a chat's history is cleared.
 */
package com.belrozo.videobox.settings;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.ListView;

import com.belrozo.videobox.MeetingStarter;
import com.belrozo.videobox.R;
import com.belrozo.videobox.SimpleActivity;
import com.belrozo.videobox.event.SessionEvent;
import com.belrozo.videobox.ptapp.mm.ZoomChatSession;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Starred messages of one chat or of all, unstarring, and cleared chats. */
@RunWith(RobolectricTestRunner.class)
public class StarredMessageFragmentTest {

    private ZoomMessenger messenger;

    @Before
    public void setUp() {
        // b1 gets three messages with two starred, at 1000 and 2000, and b2 gets one starred at
        // 3000, giving 2, 1 and 3 starred rows.
        messenger = ChatTestSupport.signIn();
        ZoomChatSession bina = ChatTestSupport.chat(messenger, "b1");
        ChatTestSupport.say(bina, 1000, "b1", "first");
        ChatTestSupport.say(bina, 2000, "u1", "second");
        ChatTestSupport.say(bina, 2500, "b1", "not starred");
        bina.starMessage(1000);
        bina.starMessage(2000);
        ChatTestSupport.say(ChatTestSupport.chat(messenger, "b2"), 3000, "b2", "third");
        messenger.getSessionById("b2").starMessage(3000);
    }

    /**
     * An empty session id asks for the starred messages of all chats, and idling lets the list
     * fill before it is returned.
     */
    private static ListView open(String sessionId) {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        MeetingStarter.showStarredMessages(from, sessionId);
        SimpleActivity screen = ScreenTestSupport.openStarted(from, SimpleActivity.class);
        ScreenTestSupport.idle();
        return screen.getFragment().getView().findViewById(R.id.zm_fragment_starred_message_listView);
    }

    @Test
    public void oneChatOrAllChats() {
        assertEquals(2, ChatTestSupport.count(open("b1")));
        assertEquals(1, ChatTestSupport.count(open("b2")));
        assertEquals(3, ChatTestSupport.count(open("")));
    }

    @Test
    public void unstarredAndClearedMessagesLeave() {
        ListView all = open("");
        // Clicking row 0 opens a dialog menu whose item 1 unstars that row's message. b1 then
        // keeps only 2000, so the row was message 1000, and the list drops to 2.
        all.performItemClick(null, 0, 0);
        ScreenTestSupport.idle();
        ListView menu = ChatTestSupport.findList(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView());
        menu.performItemClick(null, 1, 1);
        ScreenTestSupport.idle();
        assertEquals("[2000]", messenger.getAllStarredMessages().get("b1").toString());
        assertEquals(2, ChatTestSupport.count(all));

        // After b1 is cleared and the history-cleared event is posted, only b2's message stays.
        messenger.getSessionById("b1").clearAllMessages();
        EventBus.getDefault().post(new SessionEvent("b1", SessionEvent.TYPE_HISTORY_CLEARED));
        assertEquals(1, ChatTestSupport.count(all));
    }
}
