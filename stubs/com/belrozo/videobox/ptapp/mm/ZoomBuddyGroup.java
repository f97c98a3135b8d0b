package com.belrozo.videobox.ptapp.mm;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the native engine's group of chat contacts: the buddies it was made with, in
 * their order.
 */
public class ZoomBuddyGroup {

    private final List<ZoomBuddy> buddies;

    public ZoomBuddyGroup(List<ZoomBuddy> buddies) {
        this.buddies = new ArrayList<>(buddies);
    }

    public int getBuddyCount() {
        return buddies.size();
    }

    /** Null out of range. */
    public ZoomBuddy getBuddyAt(int index) {
        return index < 0 || index >= buddies.size() ? null : buddies.get(index);
    }

    private String id;
    private String name;

    /** A named group of contacts that the user made. */
    public ZoomBuddyGroup(String id, String name, List<ZoomBuddy> buddies) {
        this(buddies);
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    /** The group's name; null for the group of all contacts. */
    public String getName() {
        return name;
    }
}
