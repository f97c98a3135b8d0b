package com.belrozo.videobox.ptapp;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the native engine's chat usage reporting: the events are kept in memory, in the
 * order they were tracked, instead of being sent.
 */
public class ChatAnalytics {

    private static final List<String> events = new ArrayList<>();

    public static synchronized void trackSaveCustomStatus() {
        events.add("save_custom_status");
    }

    public static synchronized void trackClearCustomStatus() {
        events.add("clear_custom_status");
    }

    /** A copy of the events tracked so far. */
    public static synchronized List<String> getTrackedEvents() {
        return new ArrayList<>(events);
    }
}
