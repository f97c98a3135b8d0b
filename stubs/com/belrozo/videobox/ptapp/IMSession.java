package com.belrozo.videobox.ptapp;

/**
 * Stand-in for the native engine's IM chat session with one buddy: the buddy id and how many of
 * its messages are unread.
 */
public class IMSession {

    private final String buddyId;
    private int unreadMessageCount;

    public IMSession(String buddyId) {
        this.buddyId = buddyId;
    }

    public String getBuddyId() {
        return buddyId;
    }

    public synchronized int getUnreadMessageCount() {
        return unreadMessageCount;
    }

    public synchronized void setUnreadMessageCount(int count) {
        unreadMessageCount = count;
    }
}
