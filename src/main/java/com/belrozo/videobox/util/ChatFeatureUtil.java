package com.belrozo.videobox.util;

import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;

/**
 * Which chat features the account and a chat allow.
 */
public class ChatFeatureUtil {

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
