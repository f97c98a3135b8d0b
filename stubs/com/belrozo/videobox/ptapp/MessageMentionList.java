package com.belrozo.videobox.ptapp;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the native engine's list of the mentions in one chat message, in body order.
 */
public class MessageMentionList {

    private final List<MessageMention> items;

    public MessageMentionList(List<MessageMention> items) {
        this.items = new ArrayList<>(items);
    }

    public int getCount() {
        return items.size();
    }

    /** Null out of range. */
    public MessageMention getItem(int index) {
        return index < 0 || index >= items.size() ? null : items.get(index);
    }
}
