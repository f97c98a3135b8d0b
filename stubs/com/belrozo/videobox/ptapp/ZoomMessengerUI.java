package com.belrozo.videobox.ptapp;

import us.zoom.androidlib.util.IListener;
import us.zoom.androidlib.util.ListenerList;

/**
 * Stand-in for the native engine's chat event hub (the engine is not rebuilt here): it holds the
 * chat listeners.
 */
public class ZoomMessengerUI {

    /** Chat callbacks. */
    public interface ZoomMessengerUIListener extends IListener {
        /** A group of contacts was made: result 0, or why not. */
        default void onBuddyGroupCreated(String groupId, int result) {
        }
    }

    /** Handles nothing; subclasses override what they need. */
    public abstract static class ZoomMessengerUIAdapter implements ZoomMessengerUIListener {
    }

    private static final ZoomMessengerUI instance = new ZoomMessengerUI();

    private final ListenerList listeners = new ListenerList();

    public static ZoomMessengerUI getInstance() {
        return instance;
    }

    public void addListener(ZoomMessengerUIListener listener) {
        listeners.add(listener);
    }

    public void removeListener(ZoomMessengerUIListener listener) {
        listeners.remove(listener);
    }

    /** A group of contacts was made (result 0) or not. */
    public void notifyBuddyGroupCreated(String groupId, int result) {
        for (IListener listener : listeners.getAll()) {
            ((ZoomMessengerUIListener) listener).onBuddyGroupCreated(groupId, result);
        }
    }
}
