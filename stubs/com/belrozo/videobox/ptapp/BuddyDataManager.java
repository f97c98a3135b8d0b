package com.belrozo.videobox.ptapp;

import us.zoom.androidlib.util.IListener;
import us.zoom.androidlib.util.ListenerList;

/**
 * Stand-in for the native engine's sync of the user's data with the cloud (the cloud is not
 * rebuilt here): the data is what {@link MeetingHelper} holds. Once initialized and while active,
 * an update request tells the observers that the meeting list changed.
 */
public class BuddyDataManager {

    /** Told of changes to the user's meetings. */
    public interface BuddyDataObserver extends IListener {
        /** The meeting list of the group changed (0: the user's own meetings). */
        default void onMeetingListChanged(long groupId) {
        }

        default void onMeetingItemUpdated(long meetingNumber) {
        }

        default void onMeetingStatusChanged(long meetingNumber) {
        }

        /** The chat data changed for the given reason. */
        default void onMessengerDataChanged(long reason) {
        }
    }

    private static final BuddyDataManager instance = new BuddyDataManager();

    private final ListenerList observers = new ListenerList();
    private boolean initialized;
    private boolean active;

    public static BuddyDataManager getInstance() {
        return instance;
    }

    public synchronized void initialize() {
        initialized = true;
    }

    public synchronized void activate() {
        active = true;
    }

    public synchronized void deactivate() {
        active = false;
    }

    public void addListener(BuddyDataObserver observer) {
        observers.add(observer);
    }

    public void removeListener(BuddyDataObserver observer) {
        observers.remove(observer);
    }

    /** Fetches fresh data: the observers hear onMeetingListChanged(0) when this is initialized and active. */
    public void requestUpdate() {
        synchronized (this) {
            if (!initialized || !active) {
                return;
            }
        }
        for (IListener observer : observers.getAll()) {
            ((BuddyDataObserver) observer).onMeetingListChanged(0);
        }
    }

    /** Told of changes to the chat contacts. */
    public interface BuddyDataListener extends IListener {
        void onBuddyUpdated();

        void onListRefreshed();
    }

    private final ListenerList buddyListeners = new ListenerList();

    public void addListener(BuddyDataListener listener) {
        buddyListeners.add(listener);
    }

    public void removeListener(BuddyDataListener listener) {
        buddyListeners.remove(listener);
    }

    /** The chat data changed: the listeners hear onListRefreshed while this is active. */
    public void notifyDataChanged() {
        synchronized (this) {
            if (!active) {
                return;
            }
        }
        for (IListener listener : buddyListeners.getAll()) {
            ((BuddyDataListener) listener).onListRefreshed();
        }
    }
}
