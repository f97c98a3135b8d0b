package com.belrozo.videobox.ptapp;

/**
 * Stand-in for the native engine's answer to a new group chat: whether it was made, its session
 * id, and whether the session can be opened now (else it opens when the engine reports it).
 */
public class CreateSessionResult {

    private final boolean success;
    private final String sessionId;
    private final boolean sessionReady;

    public CreateSessionResult(boolean success, String sessionId, boolean sessionReady) {
        this.success = success;
        this.sessionId = sessionId;
        this.sessionReady = sessionReady;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getSessionId() {
        return sessionId;
    }

    public boolean isSessionReady() {
        return sessionReady;
    }
}
