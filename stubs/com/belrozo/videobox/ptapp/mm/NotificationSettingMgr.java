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

    /** Per-session notify types: 1 all messages, 2 private messages and mentions, 3 nothing. */
    private final java.util.Map<String, Integer> sessionTypes = new java.util.LinkedHashMap<>();
    private final java.util.Set<String> unreadBadgeOff = new java.util.HashSet<>();
    private volatile int[] notifyTypes = {1, 1};

    public synchronized void setNotifyType(String sessionId, int type) {
        sessionTypes.put(sessionId, type);
    }

    public java.util.List<String> getAllList() {
        return sessionsOfType(1);
    }

    public java.util.List<String> getPrivateList() {
        return sessionsOfType(2);
    }

    public java.util.List<String> getNoneList() {
        return sessionsOfType(3);
    }

    /** The account's own setting: {1, 1} all, {1, 4} private, {2, 0} nothing. */
    public int[] getNotifyTypes() {
        return notifyTypes.clone();
    }

    public void setNotifyTypes(int[] types) {
        notifyTypes = types.clone();
    }

    /** Whether the unread count badge of the session is off. */
    public synchronized boolean isNotifyOff(String sessionId) {
        return unreadBadgeOff.contains(sessionId);
    }

    public synchronized void setNotifyOff(String sessionId, boolean off) {
        if (off) {
            unreadBadgeOff.add(sessionId);
        } else {
            unreadBadgeOff.remove(sessionId);
        }
    }

    private synchronized java.util.List<String> sessionsOfType(int type) {
        java.util.List<String> result = new java.util.ArrayList<>();
        for (java.util.Map.Entry<String, Integer> entry : sessionTypes.entrySet()) {
            if (entry.getValue() == type) {
                result.add(entry.getKey());
            }
        }
        return result;
    }
}
