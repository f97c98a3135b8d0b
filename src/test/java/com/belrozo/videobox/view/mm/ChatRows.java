/*
 * Test fixture that signs a user in through the PTApp singleton and fills its ZoomMessenger, then
 * builds ZoomMessage objects, wraps them in MessageItem and inflates rows with
 * MessageItem.createView. Because the sign-in state lives in the singleton, each test that creates
 * a ChatRows calls signOut afterwards. Message guids are "guid-" plus the body, and tests rely on
 * this to attach local files by guid.
 */
package com.belrozo.videobox.view.mm;

import android.content.Context;

import com.belrozo.videobox.ptapp.FileTransferInfo;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.PTUserProfile;
import com.belrozo.videobox.ptapp.mm.MMFileContentMgr;
import com.belrozo.videobox.ptapp.mm.ZoomBuddy;
import com.belrozo.videobox.ptapp.mm.ZoomChatSession;
import com.belrozo.videobox.ptapp.mm.ZoomGroup;
import com.belrozo.videobox.ptapp.mm.ZoomMessage;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;
import com.belrozo.videobox.view.IMAddrBookItem;

import java.util.Arrays;

/** Signed-in chat with a one-to-one session "ravi" and a group "g1"; builds messages and rows. */
public class ChatRows {

    /**
     * Taken from PTApp after sign-in, so it is the signed-in user's messenger.
     */
    public final ZoomMessenger messenger;
    public final ZoomBuddy ravi = new ZoomBuddy("ravi@school", "Ravi Das", "ravi@school.example");
    /**
     * Handed to every MessageItem built here, so local paths set on it are seen by rows built
     * later.
     */
    public final MMFileContentMgr files = new MMFileContentMgr();

    public ChatRows() {
        PTApp.getInstance().signIn(new PTUserProfile("me@school", "Asha Rao", "asha@school.example"));
        messenger = PTApp.getInstance().getZoomMessenger();
        messenger.addBuddy(ravi);
        ZoomChatSession chat = new ZoomChatSession("ravi@school", "Ravi Das");
        chat.setSessionBuddy(ravi);
        // The one-to-one session is keyed by the buddy's JID, so that one string serves both as a
        // sender and as a session id.
        messenger.addSession(chat);
        ZoomChatSession group = new ZoomChatSession("g1", "Class 5");
        group.setSessionGroup(new ZoomGroup("g1", "Class 5", Arrays.asList("me@school", "ravi@school")));
        messenger.addSession(group);
    }

    public static void signOut() {
        PTApp.getInstance().signOut();
    }

    /**
     * The sender's screen name is read without a null check, so senderJid must be found by
     * getBuddyWithJID. Both timestamps are fixed values.
     */
    public ZoomMessage message(String senderJid, int kind, String body) {
        ZoomBuddy sender = messenger.getBuddyWithJID(senderJid);
        return new ZoomMessage(1000L, "guid-" + body, 5000L, senderJid, sender.getScreenName(), body, kind);
    }

    public ZoomMessage file(String senderJid, String name, long size) {
        ZoomMessage m = message(senderJid, ZoomMessage.KIND_FILE, name);
        m.setFileTransferInfo(new FileTransferInfo(name, size, 0));
        return m;
    }

    public MessageItem item(ZoomMessage m, String sessionId, boolean starred) {
        // A message counts as mine only when it was sent from the signed-in JID.
        boolean mine = "me@school".equals(m.getSenderID());
        // The session must already be in the messenger; whether it is a group comes from isGroup.
        ZoomChatSession session = messenger.getSessionById(sessionId);
        return MessageItem.initWithZoomMessage(m, sessionId, messenger, session.isGroup(), mine, null,
                IMAddrBookItem.fromZoomBuddy(session.getSessionBuddy()), files, starred);
    }

    public BaseMessageView row(Context context, MessageItem item) {
        // Inflates the view class chosen for the item's messageType, then binds the item to it.
        BaseMessageView row = MessageItem.createView(context, item.messageType, null);
        row.setMessageItem(item);
        return row;
    }
}
