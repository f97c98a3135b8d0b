package com.belrozo.videobox.view.mm;

/**
 * An entry of the chat list: its title and its priority (higher shows first).
 */
public class ChatListItem {

    private final String title;
    private final int priority;

    public ChatListItem(String title, int priority) {
        this.title = title;
        this.priority = priority;
    }

    public String getTitle() {
        return title;
    }

    public int getPriority() {
        return priority;
    }
}
