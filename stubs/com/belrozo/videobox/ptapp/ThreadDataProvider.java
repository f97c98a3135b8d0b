package com.belrozo.videobox.ptapp;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the native engine's thread data: the draft of each reply thread, keyed by session
 * and thread id.
 */
public class ThreadDataProvider {

    private final Map<String, String> drafts = new HashMap<>();

    /** The thread's draft, or null when none was set. */
    public synchronized String getThreadDraft(String sessionId, String threadId) {
        return drafts.get(key(sessionId, threadId));
    }

    public synchronized void setThreadDraft(String sessionId, String threadId, String draft) {
        drafts.put(key(sessionId, threadId), draft);
    }

    private static String key(String sessionId, String threadId) {
        return sessionId + '\n' + threadId;
    }

    private int threadMode;

    /** How messages are shown: 0 as threads, 1 as a flat list. */
    public synchronized int getThreadMode() {
        return threadMode;
    }

    public synchronized void setThreadMode(int threadMode) {
        this.threadMode = threadMode;
    }
}
