package com.belrozo.videobox.ptapp;

/**
 * Stand-in for the native engine's notification setting of one group: the session id and the
 * rule (1 all, 2 private and mentions, 3 none).
 */
public class ZoomBuddyGroupSetting {

    private final String sessionId;
    private final int type;

    public ZoomBuddyGroupSetting(String sessionId, int type) {
        this.sessionId = sessionId;
        this.type = type;
    }

    public String getSessionId() {
        return sessionId;
    }

    public int getType() {
        return type;
    }
}
