package com.belrozo.videobox.ptapp.mm;

/**
 * Stand-in for the native engine's chat contact: JID, screen name, email, and the local paths of
 * the small and big avatar pictures (null until {@link #setPicturePaths} sets them).
 */
public class ZoomBuddy {

    private final String jid;
    private final String screenName;
    private final String email;
    private volatile String localPicturePath;
    private volatile String localBigPicturePath;

    public ZoomBuddy(String jid, String screenName, String email) {
        this.jid = jid;
        this.screenName = screenName;
        this.email = email;
    }

    public String getJid() {
        return jid;
    }

    public String getScreenName() {
        return screenName;
    }

    public String getEmail() {
        return email;
    }

    public String getLocalPicturePath() {
        return localPicturePath;
    }

    public String getLocalBigPicturePath() {
        return localBigPicturePath;
    }

    public void setPicturePaths(String small, String big) {
        localPicturePath = small;
        localBigPicturePath = big;
    }
}
