package com.belrozo.videobox.ptapp;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the engine's usage log of the chat screens (the cloud that collects it is not
 * rebuilt): each event is kept in memory as a short text.
 */
public class ChatAnalytics {

    private static final List<String> events = new ArrayList<>();

    public static synchronized void logViewGroupInfo(boolean isGroup) {
        events.add("viewGroupInfo:" + isGroup);
    }

    public static synchronized void logFileShare(String sessionId) {
        events.add("fileShare:" + sessionId);
    }

    public static synchronized void trackNewChat() {
        events.add("newChat");
    }

    public static synchronized void trackSearch(boolean fromSearchBox) {
        events.add("search:" + fromSearchBox);
    }

    public static synchronized List<String> getEvents() {
        return new ArrayList<>(events);
    }
}
