package com.belrozo.videobox.ptapp;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the native engine's chat usage reports: each event is kept in memory, in order.
 */
public class ChatAnalytics {

    private static final List<String> events = new ArrayList<>();

    /** A file transfer was cancelled, in a group chat or a one-to-one chat. */
    public static synchronized void trackCancelFileTransfer(boolean isGroup) {
        events.add(isGroup ? "cancel_file_transfer_group" : "cancel_file_transfer_1to1");
    }

    public static synchronized List<String> getEvents() {
        return new ArrayList<>(events);
    }

    public static synchronized void trackSaveCustomStatus() {
        events.add("save_custom_status");
    }

    public static synchronized void trackClearCustomStatus() {
        events.add("clear_custom_status");
    }
}
