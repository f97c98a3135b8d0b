package com.belrozo.videobox.event;

/**
 * Posted on the event bus when something happened to a whole chat session; type 1: its history
 * was cleared.
 */
public class SessionEvent {

    public static final int TYPE_HISTORY_CLEARED = 1;

    private final String sessionId;
    private final int type;

    public SessionEvent(String sessionId, int type) {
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
