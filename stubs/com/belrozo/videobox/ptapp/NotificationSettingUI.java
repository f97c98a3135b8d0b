package com.belrozo.videobox.ptapp;

import us.zoom.androidlib.util.IListener;
import us.zoom.androidlib.util.ListenerList;

/**
 * Stand-in for the native engine's notification-settings event hub: it holds the listeners and
 * tells them each time {@link com.belrozo.videobox.ptapp.mm.NotificationSettingMgr} changes.
 */
public class NotificationSettingUI {

    /** Told when any notification setting changes. */
    public interface NotificationSettingListener extends IListener {
        default void onNotificationSettingsUpdated() {
        }
    }

    /** Handles nothing; subclasses override what they need. */
    public abstract static class NotificationSettingAdapter implements NotificationSettingListener {
    }

    private static final NotificationSettingUI instance = new NotificationSettingUI();

    private final ListenerList listeners = new ListenerList();

    public static NotificationSettingUI getInstance() {
        return instance;
    }

    public void addListener(NotificationSettingListener listener) {
        listeners.add(listener);
    }

    public void removeListener(NotificationSettingListener listener) {
        listeners.remove(listener);
    }

    /** Tells every listener that the settings changed. */
    public void notifySettingsUpdated() {
        for (IListener listener : listeners.getAll()) {
            ((NotificationSettingListener) listener).onNotificationSettingsUpdated();
        }
    }
}
