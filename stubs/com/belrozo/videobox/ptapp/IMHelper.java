package com.belrozo.videobox.ptapp;

/**
 * Stand-in for the native engine's IM helper: ready while {@link PTApp} is signed in.
 */
public class IMHelper {

    private volatile boolean ready;

    public boolean isReady() {
        return ready;
    }

    void setReady(boolean ready) {
        this.ready = ready;
    }

    private final java.util.Map<String, IMSession> sessions = new java.util.HashMap<>();

    /** Adds a session, or replaces the one with the same buddy id. */
    public synchronized void addSession(IMSession session) {
        sessions.put(session.getBuddyId(), session);
    }

    /** The chat session with this buddy, or null when there is none. */
    public synchronized IMSession getSession(String buddyId) {
        return sessions.get(buddyId);
    }
}
