package com.belrozo.videobox.util;

/**
 * Emoji of the full emoji set, as emoji panels hand them out.
 */
public class EmojiHelper {

    /** One emoji of the full set. */
    public static class EmojiItem {
    }
}
