package com.belrozo.videobox.ptapp.mm;

/**
 * Stand-in for the native engine's naming of chat contacts: the screen name, else the email,
 * else the JID.
 */
public class BuddyNameUtil {

    public static String getBuddyDisplayName(ZoomBuddy buddy) {
        if (buddy == null) {
            return "";
        }
        if (buddy.getScreenName() != null && !buddy.getScreenName().isEmpty()) {
            return buddy.getScreenName();
        }
        if (buddy.getEmail() != null && !buddy.getEmail().isEmpty()) {
            return buddy.getEmail();
        }
        return buddy.getJid();
    }
}
