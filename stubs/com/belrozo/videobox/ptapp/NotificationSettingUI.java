package com.belrozo.videobox.ptapp;

import us.zoom.androidlib.util.IListener;
import us.zoom.androidlib.util.ListenerList;

/**
 * Stand-in for the native engine's hub of chat notification setting events: it holds the
 * listeners and tells them when a session's setting changed.
 */
public class NotificationSettingUI {

    /** Told of notification setting changes. */
    public interface INotificationSettingListener extends IListener {
        default void onSettingChanged(String sessionId) {
        }
    }

    /** The listener type the chat screens declare. */
    public interface NotificationSettingListener extends INotificationSettingListener {
    }

    /** Handles nothing; subclasses override what they need. */
    public abstract static class NotificationSettingAdapter implements NotificationSettingListener {
    }

    /** Handles nothing; subclasses override what they need. */
    public abstract static class SimpleNotificationSettingListener extends NotificationSettingAdapter {
    }

    private static final NotificationSettingUI instance = new NotificationSettingUI();

    private final ListenerList listeners = new ListenerList();

    public static NotificationSettingUI getInstance() {
        return instance;
    }

    public void addListener(INotificationSettingListener listener) {
        listeners.add(listener);
    }

    public void removeListener(INotificationSettingListener listener) {
        listeners.remove(listener);
    }

    public void notifySettingChanged(String sessionId) {
        for (IListener listener : listeners.getAll()) {
            ((INotificationSettingListener) listener).onSettingChanged(sessionId);
        }
    }
}
