package com.belrozo.videobox.util;

import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.mm.ZoomBuddy;
import com.belrozo.videobox.ptapp.mm.ZoomGroup;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;

/**
 * What the chat screens may offer, read from the chat client's state.
 */
public class ChatFeatureUtil {

    /**
     * A session the user may only read: when the user's own status is restricted (2), a group is
     * managed, or the contact's status for the user is restricted. My Notes never is.
     */
    public static boolean isRestricted(String sessionId) {
        ZoomMessenger messenger = PTApp.getInstance().getZoomMessenger();
        if (messenger == null || sessionId == null || ActivityUtil.isMyNotesSession(sessionId)) {
            return false;
        }
        if (messenger.getMyStatus() == 2) {
            return true;
        }
        ZoomGroup group = messenger.getGroupById(sessionId);
        if (group != null) {
            return group.isManaged();
        }
        ZoomBuddy buddy = messenger.getBuddyWithJID(sessionId);
        return buddy != null && buddy.getStatusFor(messenger.getMyStatus()) == 2;
    }

    /** A new account with no chats yet learns the app first: onboarding mode. */
    public static boolean isOnboardingMode() {
        ZoomMessenger messenger = PTApp.getInstance().getZoomMessenger();
        return messenger != null && messenger.getChatSessionCount() == 0 && messenger.getBuddyGroup().getBuddyCount() == 0;
    }

    /** My Notes (a chat with oneself) is there while the user has a chat client. */
    public static boolean isMyNotesEnabled() {
        return PTApp.getInstance().getZoomMessenger() != null;
    }

    /** The first-time hints are skipped once the user has any contact. */
    public static boolean isFteSkipped() {
        ZoomMessenger messenger = PTApp.getInstance().getZoomMessenger();
        return messenger != null && messenger.getBuddyGroup().getBuddyCount() > 0;
    }

    /** Sessions the lists leave out: a group the user is no longer in, or a blocked contact. */
    public static boolean shouldHideSession(String sessionId) {
        ZoomMessenger messenger = PTApp.getInstance().getZoomMessenger();
        if (messenger == null) {
            return true;
        }
        ZoomGroup group = messenger.getGroupById(sessionId);
        return group != null ? !group.isMember() : messenger.isBlocked(sessionId);
    }

    /** Emoji reactions are on for the account (off without a chat client). */
    public static boolean isReactionEnabled() {
        ZoomMessenger messenger = PTApp.getInstance().getZoomMessenger();
        return messenger != null && messenger.isReactionEnabled();
    }

    /** Reactions were turned off in this chat. */
    public static boolean isReactionDisabled(String sessionId) {
        ZoomMessenger messenger = PTApp.getInstance().getZoomMessenger();
        return messenger == null || messenger.isReactionDisabled(sessionId);
    }
}
