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
}
