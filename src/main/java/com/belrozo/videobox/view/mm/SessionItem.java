package com.belrozo.videobox.view.mm;

/**
 * A chat session in the session list: the session id and the name shown for it.
 */
public class SessionItem {

    private final String sessionId;
    private final String name;

    public SessionItem(String sessionId, String name) {
        this.sessionId = sessionId;
        this.name = name;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getName() {
        return name;
    }
}
