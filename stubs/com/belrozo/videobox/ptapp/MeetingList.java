package com.belrozo.videobox.ptapp;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the native engine's list of scheduled-meeting entries, in the order added.
 */
public class MeetingList {

    private final List<MeetingQuery> items = new ArrayList<>();

    public synchronized void add(MeetingQuery query) {
        items.add(query);
    }

    public synchronized int getCount() {
        return items.size();
    }

    /** Returns null for an index outside the list. */
    public synchronized MeetingQuery getItemAt(int index) {
        return index >= 0 && index < items.size() ? items.get(index) : null;
    }
}
