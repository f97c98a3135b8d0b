package com.belrozo.videobox.ptapp.mm;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the native engine's chat session: its id and name, its flags (bits that
 * {@link ZoomMessenger#filterSessionIdsByFlag} selects on), its messages, and the unsent draft with
 * the draft time (seconds; 0 means no draft).
 */
public class ZoomChatSession {

    private final String sessionId;
    private final String sessionName;
    private final List<ZoomMessage> messages = new ArrayList<>();
    private int flags;
    private String draft;
    private long draftTime;

    public ZoomChatSession(String sessionId, String sessionName) {
        this.sessionId = sessionId;
        this.sessionName = sessionName;
    }

    String getSessionId() {
        return sessionId;
    }

    String getSessionName() {
        return sessionName;
    }

    synchronized int getFlags() {
        return flags;
    }

    public synchronized void setFlags(int flags) {
        this.flags = flags;
    }

    public synchronized void addMessage(ZoomMessage message) {
        messages.add(message);
    }

    /** The newest message (of equal times, the one added last), or null when there is none. */
    public synchronized ZoomMessage getLastMessage() {
        ZoomMessage last = null;
        for (ZoomMessage message : messages) {
            if (last == null || message.getTimeStamp() >= last.getTimeStamp()) {
                last = message;
            }
        }
        return last;
    }

    public synchronized String getDraft() {
        return draft;
    }

    public synchronized void setDraft(String draft) {
        this.draft = draft;
    }

    public synchronized long getDraftTime() {
        return draftTime;
    }

    public synchronized void setDraftTime(long draftTime) {
        this.draftTime = draftTime;
    }

    private ZoomGroup sessionGroup;
    private ZoomBuddy sessionBuddy;

    /** A group chat has its group; a one-to-one chat has the other person (none for My Notes). */
    public synchronized void setSessionGroup(ZoomGroup group) {
        this.sessionGroup = group;
    }

    public synchronized void setSessionBuddy(ZoomBuddy buddy) {
        this.sessionBuddy = buddy;
    }

    public synchronized boolean isGroup() {
        return sessionGroup != null;
    }

    public synchronized ZoomGroup getSessionGroup() {
        return sessionGroup;
    }

    public synchronized ZoomBuddy getSessionBuddy() {
        return sessionBuddy;
    }

    synchronized List<ZoomMessage> getMessages() {
        return new ArrayList<>(messages);
    }
}
