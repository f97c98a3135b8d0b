package com.belrozo.videobox.ptapp.mm;

/**
 * Stand-in for the native engine's chat notification settings: whether notifications are on
 * (they are until turned off).
 */
public class NotificationSettingMgr {

    private volatile boolean notificationEnabled = true;

    public boolean isNotificationEnabled() {
        return notificationEnabled;
    }

    public void setNotificationEnabled(boolean enabled) {
        notificationEnabled = enabled;
    }
}
