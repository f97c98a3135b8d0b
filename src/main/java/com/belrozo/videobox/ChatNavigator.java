package com.belrozo.videobox;

import android.app.Activity;
import android.content.Intent;

import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.mm.ZoomBuddy;
import com.belrozo.videobox.ptapp.mm.ZoomChatSession;
import com.belrozo.videobox.ptapp.mm.ZoomGroup;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;
import com.belrozo.videobox.view.IMAddrBookItem;

/**
 * Opens a chat in {@link ChatHostActivity}: a one-to-one chat (the session id is the contact's
 * JID, the session is made on first open), My Notes (the user's own JID) or a group chat.
 */
public class ChatNavigator {

    /** Opens the session; nothing for an empty id or one that is neither a contact nor a group. */
    public static void openChat(Activity activity, String sessionId) {
        ZoomMessenger messenger = PTApp.getInstance().getZoomMessenger();
        if (activity == null || messenger == null || sessionId == null || sessionId.isEmpty()) {
            return;
        }
        if (messenger.getSessionById(sessionId) == null) {
            ZoomGroup group = messenger.getGroupById(sessionId);
            ZoomBuddy buddy = messenger.getBuddyWithJID(sessionId);
            if (group == null && buddy == null) {
                return;
            }
            ZoomChatSession session = new ZoomChatSession(sessionId,
                    group != null ? group.getGroupDisplayName(activity) : buddy.getScreenName());
            session.setSessionGroup(group);
            session.setSessionBuddy(group == null && buddy != messenger.getMyself() ? buddy : null);
            messenger.addSession(session);
        }
        Intent intent = new Intent(activity, ChatHostActivity.class);
        intent.putExtra(ChatHostActivity.EXTRA_SESSION_ID, sessionId);
        activity.startActivity(intent);
    }

    public static void openChat(Activity activity, ZoomBuddy buddy) {
        if (buddy != null) {
            openChat(activity, buddy.getJid());
        }
    }

    public static void openBuddyChat(Activity activity, IMAddrBookItem item, String jid) {
        openChat(activity, jid);
    }

    public static void openMyNotes(Activity activity, ZoomBuddy myself) {
        openChat(activity, myself);
    }

    public static void openGroupChat(Activity activity, String groupId) {
        openChat(activity, groupId);
    }
}
