package com.belrozo.videobox.ptapp.mm;

import us.zoom.androidlib.util.IListener;
import us.zoom.androidlib.util.ListenerList;

import java.util.List;

/**
 * Stand-in for the native engine's sync of the contact list: it tells its listeners which
 * contacts changed or went away, and when the whole list was read again.
 */
public class ZMBuddySyncInstance {

    /** Told of contact changes. */
    public interface BuddySyncListener extends IListener {
        void onBuddiesChanged(List<String> changedJids, List<String> deletedJids);

        void onBuddyListRefreshed();
    }

    private static final ZMBuddySyncInstance instance = new ZMBuddySyncInstance();

    private final ListenerList listeners = new ListenerList();

    public static ZMBuddySyncInstance getInstance() {
        return instance;
    }

    public void addListener(BuddySyncListener listener) {
        listeners.add(listener);
    }

    public void removeListener(BuddySyncListener listener) {
        listeners.remove(listener);
    }

    public void notifyBuddiesChanged(List<String> changedJids, List<String> deletedJids) {
        for (IListener listener : listeners.getAll()) {
            ((BuddySyncListener) listener).onBuddiesChanged(changedJids, deletedJids);
        }
    }
}
