package com.belrozo.videobox.ptapp;

import us.zoom.androidlib.util.IListener;
import us.zoom.androidlib.util.ListenerList;

/**
 * Stand-in for the native engine's chat event hub (the engine is not rebuilt here): it holds the
 * chat listeners.
 */
public class ZoomMessengerUI {

    /** Chat callbacks. */
    public interface ZoomMessengerUIListener extends IZoomMessengerUIListener {
        /** A group of contacts was made: result 0, or why not. */
        default void onBuddyGroupCreated(String groupId, int result) {
        }

        /** A group chat's members changed. */
        default void onGroupAction(String groupId) {
        }

        /** Contacts were blocked or unblocked. */
        default void onBlockedUsersUpdated() {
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

    public void addListener(IZoomMessengerUIListener listener) {
        listeners.add(listener);
    }

    public void removeListener(IZoomMessengerUIListener listener) {
        listeners.remove(listener);
    }

    /** The root of the chat listener types. */
    public interface IZoomMessengerUIListener extends IListener {
    }

    /**
     * The chat connection as the title shows it: -1 without a chat client, 2 while connecting
     * (state 0), 1 connected, 0 unavailable.
     */
    public int getConnectionStatus() {
        com.belrozo.videobox.ptapp.mm.ZoomMessenger messenger = PTApp.getInstance().getZoomMessenger();
        if (messenger == null) {
            return -1;
        }
        int state = messenger.getMessengerState();
        return state == 0 ? 2 : state == 1 ? 1 : 0;
    }

    /** A group of contacts was made (result 0) or not. */
    public void notifyBuddyGroupCreated(String groupId, int result) {
        for (IListener listener : listeners.getAll()) {
            ((ZoomMessengerUIListener) listener).onBuddyGroupCreated(groupId, result);
        }
    }

    /** A group chat's members changed. */
    public void notifyGroupAction(String groupId) {
        for (IListener listener : listeners.getAll()) {
            ((ZoomMessengerUIListener) listener).onGroupAction(groupId);
        }
    }

    /** Contacts were blocked or unblocked. */
    public void notifyBlockedUsersUpdated() {
        for (IListener listener : listeners.getAll()) {
            ((ZoomMessengerUIListener) listener).onBlockedUsersUpdated();
        }
    }
}
