package com.belrozo.videobox.ptapp;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the native engine's PT buddy list: one event per buddy id, in the order added.
 * Adding a buddy tells the {@link PTUI.BuddyListener}s (added, or changed when the id is known).
 */
public class PTBuddyHelper {

    private final List<IMBuddyEvent> buddies = new ArrayList<>();

    public void addBuddy(IMBuddyEvent buddy) {
        boolean changed = false;
        synchronized (this) {
            for (int i = 0; i < buddies.size(); i++) {
                String id = buddies.get(i).getBuddyId();
                if (id != null && id.equals(buddy.getBuddyId())) {
                    buddies.set(i, buddy);
                    changed = true;
                    break;
                }
            }
            if (!changed) {
                buddies.add(buddy);
            }
        }
        if (changed) {
            PTUI.getInstance().notifyBuddyChanged(buddy);
        } else {
            PTUI.getInstance().notifyBuddyAdded(buddy);
        }
    }

    public synchronized int getBuddyCount() {
        return buddies.size();
    }

    /** Returns null for an index outside the list. */
    public synchronized IMBuddyEvent getBuddyAt(int index) {
        return index >= 0 && index < buddies.size() ? buddies.get(index) : null;
    }

    /** The buddy's event as bytes ({@link IMBuddyEvent#parseFrom} reads them), or null. */
    public synchronized byte[] getBuddyData(int index) {
        IMBuddyEvent buddy = getBuddyAt(index);
        return buddy == null ? null : buddy.toByteArray();
    }
}
