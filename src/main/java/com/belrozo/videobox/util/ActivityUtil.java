package com.belrozo.videobox.util;

import android.content.Context;
import android.content.res.Configuration;

/**
 * The screen's size class.
 */
public class ActivityUtil {

    /** The screen layout is large or extra large. */
    public static boolean isLargeScreen(Context context) {
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /** The screen may be captured for sharing: screen capture came with Android 5 (API 21). */
    public static boolean isShareAllowed() {
        return android.os.Build.VERSION.SDK_INT >= 21;
    }

    /** Groups with more members than this are large (some actions are limited there). */
    public static final int LARGE_GROUP_SIZE = 500;

    /** A session with oneself (its id is the user's own JID): My Notes. */
    public static boolean isMyNotesSession(String sessionId) {
        com.belrozo.videobox.ptapp.mm.ZoomMessenger messenger =
                com.belrozo.videobox.ptapp.PTApp.getInstance().getZoomMessenger();
        return messenger != null && sessionId != null && sessionId.equals(messenger.getMyself().getJid());
    }

    public static boolean isLargeGroup(String sessionId) {
        com.belrozo.videobox.ptapp.mm.ZoomMessenger messenger =
                com.belrozo.videobox.ptapp.PTApp.getInstance().getZoomMessenger();
        com.belrozo.videobox.ptapp.mm.ZoomGroup group = messenger == null ? null : messenger.getGroupById(sessionId);
        return group != null && group.getBuddyCount() > LARGE_GROUP_SIZE;
    }

    /**
     * A screen that shows a pane beside others stays when the pane asks to close: a chat host on
     * a large screen.
     */
    public static boolean shouldStayOpen(android.app.Activity activity) {
        return activity instanceof com.belrozo.videobox.ChatHostActivity && isLargeScreen(activity);
    }
}
