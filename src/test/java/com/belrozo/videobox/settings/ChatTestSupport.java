/*
 * Builds a signed-in messenger with three contacts, plus helpers that add one-to-one chats, groups
 * and timed text messages to it, open the chat host activity under Robolectric, and read its
 * fragments, views and lists. signIn must run first, because chat, group and say all work on the
 * messenger it returns. chat also looks each contact up by jid among the buddies signIn added.
 * openChat and click call ScreenTestSupport.idle after acting, so posted main-thread work has run
 * before a test reads the screen.
 */
package com.belrozo.videobox.settings;

import android.content.Intent;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.belrozo.videobox.ChatHostActivity;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.PTUserProfile;
import com.belrozo.videobox.ptapp.mm.ZoomBuddy;
import com.belrozo.videobox.ptapp.mm.ZoomChatSession;
import com.belrozo.videobox.ptapp.mm.ZoomMessage;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;

import org.robolectric.Robolectric;

import java.util.Arrays;

/** A signed-in chat user (Asha, u1) with contacts Bina (b1), Chitra (b2) and an outside Eve (e1). */
final class ChatTestSupport {

    private ChatTestSupport() {
    }

    /**
     * Returns the app's own messenger, so sessions and messages that tests add here are the ones
     * the screens later read.
     */
    static ZoomMessenger signIn() {
        PTApp.getInstance().signIn(new PTUserProfile("u1", "Asha Rao", "asha@school.example"));
        ZoomMessenger messenger = PTApp.getInstance().getZoomMessenger();
        messenger.addBuddy(new ZoomBuddy("b1", "Bina", "bina@school.example"));
        messenger.addBuddy(new ZoomBuddy("b2", "Chitra", "chitra@school.example"));
        messenger.addBuddy(new ZoomBuddy("e1", "Eve", "eve@other.example"));
        return messenger;
    }

    /** The one-to-one chat with the contact (made on first use). */
    static ZoomChatSession chat(ZoomMessenger messenger, String jid) {
        // An existing session is reused, so calling chat twice with "b1" returns the same object
        // instead of adding a second session.
        ZoomChatSession session = messenger.getSessionById(jid);
        if (session == null) {
            // The jid must be one of the buddies added by signIn; a null buddy would throw
            // NullPointerException at getScreenName below.
            ZoomBuddy buddy = messenger.getBuddyWithJID(jid);
            // The session is titled with the buddy's screen name, e.g. "Bina" for b1, which is the
            // text the list tests compare.
            session = new ZoomChatSession(jid, buddy.getScreenName());
            session.setSessionBuddy(buddy);
            messenger.addSession(session);
        }
        return session;
    }

    /** A new group of me and these contacts; its id. */
    static String group(ZoomMessenger messenger, String... jids) {
        // The list is copied into an ArrayList because Arrays.asList is fixed-size and the add
        // below would throw UnsupportedOperationException.
        java.util.List<String> members = new java.util.ArrayList<>(Arrays.asList(jids));
        // The signed-in user is added to the chosen contacts, so group(m, "b1", "b2") creates a
        // group with three members.
        members.add("u1");
        // Returns the new session's id, which openChat accepts as the session to show.
        return messenger.createGroup(members, "", 80L).getSessionId();
    }

    /** A message sent at this time (also its server id). */
    static ZoomMessage say(ZoomChatSession session, long time, String from, String body) {
        // One time value fills both time fields and the server id, and also builds the guid, so
        // say(s, 1000, ...) gives guid "guid1000"; use different times in one session to keep ids
        // apart.
        ZoomMessage message = new ZoomMessage(time, "guid" + time, time, from, null, body, ZoomMessage.KIND_TEXT);
        session.addMessage(message);
        return message;
    }

    /** The chat host with the session open (its details screen). */
    static ChatHostActivity openChat(String sessionId) {
        Intent intent = new Intent().putExtra(ChatHostActivity.EXTRA_SESSION_ID, sessionId);
        // setup() takes the activity through create, start and resume; the idle call then runs the
        // work that was posted.
        ChatHostActivity host = Robolectric.buildActivity(ChatHostActivity.class, intent).setup().get();
        ScreenTestSupport.idle();
        return host;
    }

    static <T extends Fragment> T fragment(androidx.fragment.app.FragmentActivity activity, Class<T> cls) {
        // Fragments are found by a tag equal to the class's full name; when none has that tag,
        // findFragmentByTag gives null and cast passes the null through.
        return cls.cast(activity.getSupportFragmentManager().findFragmentByTag(cls.getName()));
    }

    static void click(android.view.View root, int id) {
        root.findViewById(id).performClick();
        ScreenTestSupport.idle();
    }

    static int count(ListView list) {
        // A list with no adapter counts as empty rather than throwing.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    /** The first list in the view tree (a dialog's menu). */
    static ListView findList(android.view.View view) {
        // Depth-first search that returns the first ListView in pre-order, or null when the tree
        // has none.
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ListView found = findList(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
