package com.belrozo.videobox.ptapp.mm;

import com.belrozo.videobox.ptapp.GroupException;
import com.belrozo.videobox.ptapp.GroupExceptionList;
import com.belrozo.videobox.ptapp.MUCNotifySettingItem;
import com.belrozo.videobox.ptapp.MUCNotifySettings;
import com.belrozo.videobox.ptapp.NotificationSettingUI;
import com.belrozo.videobox.ptapp.ZoomBuddyGroupSetting;
import com.belrozo.videobox.ptapp.ZoomBuddyGroupSettings;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the native engine's chat notification settings: whether notifications are on
 * (they are until turned off), and one in-memory store of what to notify and when, the rules of
 * single groups, the contacts and keywords that always notify, the do-not-disturb schedule and
 * snooze, and the unread-message options. Each change is told to {@link NotificationSettingUI}'s
 * listeners.
 */
public class NotificationSettingMgr {

    private volatile boolean notificationEnabled = true;

    public boolean isNotificationEnabled() {
        return notificationEnabled;
    }

    public void setNotificationEnabled(boolean enabled) {
        notificationEnabled = enabled;
    }

    /** The daily do-not-disturb window (hour and minute of each end) and whether it is on. */
    public static class DndSchedule {
        private boolean enabled;
        private Calendar fromTime;
        private Calendar toTime;

        public DndSchedule(boolean enabled, Calendar fromTime, Calendar toTime) {
            this.enabled = enabled;
            this.fromTime = fromTime;
            this.toTime = toTime;
        }

        DndSchedule copy() {
            return new DndSchedule(enabled, fromTime == null ? null : (Calendar) fromTime.clone(),
                    toTime == null ? null : (Calendar) toTime.clone());
        }

        public boolean isEnabled() {
            return enabled;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        public Calendar getFromTime() {
            return fromTime;
        }

        public void setFromTime(Calendar fromTime) {
            this.fromTime = fromTime;
        }

        public Calendar getToTime() {
            return toTime;
        }

        public void setToTime(Calendar toTime) {
            this.toTime = toTime;
        }
    }

    /** What to notify (1 all, 2 none), of personal messages (1 all, 4 private and mentions), when (1 at once, 2 when idle). */
    private int[] notificationOptions = {1, 1, 1};
    private boolean disableInMeeting;
    private DndSchedule dndSchedule = new DndSchedule(false, null, null);
    private DndSchedule lastDndSchedule;
    private long[] snooze = {0, 0, 0};
    private final Map<String, Integer> groupRules = new LinkedHashMap<>();
    private final List<String> notificationContacts = new ArrayList<>();
    private final List<String> keywords = new ArrayList<>();
    private boolean showUnreadCount = true;
    private boolean showUnreadAtTop;
    private boolean notifyForFollowed = true;
    private int unreadStartPosition = 1;

    private void changed() {
        NotificationSettingUI.getInstance().notifySettingsUpdated();
    }

    /** A copy of {what, personal, when}. */
    public synchronized int[] getNotificationOptions() {
        return notificationOptions.clone();
    }

    public int[] getGlobalNotifySettings() {
        return getNotificationOptions();
    }

    public int[] getDefaultSetting() {
        return getNotificationOptions();
    }

    public void setNotificationOptions(int what, int personal, int when) {
        synchronized (this) {
            notificationOptions = new int[] {what, personal, when};
        }
        changed();
    }

    public synchronized boolean isDisableInMeeting() {
        return disableInMeeting;
    }

    public void setDisableInMeeting(boolean disable) {
        synchronized (this) {
            disableInMeeting = disable;
        }
        changed();
    }

    /** A copy of the schedule: change it and hand it to {@link #applyDndSettings}. */
    public synchronized DndSchedule getDndSettings() {
        return dndSchedule.copy();
    }

    /** The last schedule applied with both times, or null when none was. */
    public synchronized DndSchedule getLastDndSettings() {
        return lastDndSchedule == null ? null : lastDndSchedule.copy();
    }

    public void applyDndSettings(DndSchedule schedule) {
        synchronized (this) {
            dndSchedule = schedule.copy();
            if (schedule.getFromTime() != null && schedule.getToTime() != null) {
                lastDndSchedule = schedule.copy();
            }
        }
        changed();
    }

    /** A copy of {minutes, start, end}, times in milliseconds. */
    public synchronized long[] getSnoozeSettings() {
        return snooze.clone();
    }

    public void setSnoozeSettings(long minutes, long start, long end) {
        synchronized (this) {
            snooze = new long[] {minutes, start, end};
        }
        changed();
    }

    /** Gives each group its own rule (1 all, 2 private and mentions, 3 none). */
    public void applyGroupRule(List<String> sessionIds, int type) {
        synchronized (this) {
            for (String sessionId : sessionIds) {
                groupRules.put(sessionId, type);
            }
        }
        changed();
    }

    /** The groups follow the global rule again. */
    public void resetGroupRule(List<String> sessionIds) {
        synchronized (this) {
            groupRules.keySet().removeAll(sessionIds);
        }
        changed();
    }

    public void applySessionSetting(String sessionId, int type) {
        List<String> ids = new ArrayList<>();
        ids.add(sessionId);
        applyGroupRule(ids, type);
    }

    public void resetSessionSettings(List<String> sessionIds) {
        resetGroupRule(sessionIds);
    }

    public synchronized MUCNotifySettings getMUCNotifySettings() {
        List<MUCNotifySettingItem> items = new ArrayList<>();
        for (Map.Entry<String, Integer> rule : groupRules.entrySet()) {
            items.add(new MUCNotifySettingItem(rule.getKey(), rule.getValue()));
        }
        return new MUCNotifySettings(items);
    }

    public synchronized ZoomBuddyGroupSettings getGroupSettings() {
        List<ZoomBuddyGroupSetting> items = new ArrayList<>();
        for (Map.Entry<String, Integer> rule : groupRules.entrySet()) {
            items.add(new ZoomBuddyGroupSetting(rule.getKey(), rule.getValue()));
        }
        return new ZoomBuddyGroupSettings(items);
    }

    public synchronized GroupExceptionList getGroupExceptions() {
        List<GroupException> groups = new ArrayList<>();
        for (Map.Entry<String, Integer> rule : groupRules.entrySet()) {
            groups.add(new GroupException(rule.getKey(), rule.getValue()));
        }
        return new GroupExceptionList(groups);
    }

    public List<String> getAllMessageSessions() {
        return getSessionsWithRule(1);
    }

    public List<String> getPrivateMessageSessions() {
        return getSessionsWithRule(2);
    }

    public List<String> getNoMessageSessions() {
        return getSessionsWithRule(3);
    }

    private synchronized List<String> getSessionsWithRule(int type) {
        List<String> ids = new ArrayList<>();
        for (Map.Entry<String, Integer> rule : groupRules.entrySet()) {
            if (rule.getValue() == type) {
                ids.add(rule.getKey());
            }
        }
        return ids;
    }

    /** The JIDs of the contacts whose messages always notify, in the order they were added. */
    public synchronized List<String> getNotificationContacts() {
        return new ArrayList<>(notificationContacts);
    }

    /** Adds the JIDs not listed yet, then removes the others given; either list may be null. */
    public void updateNotificationContacts(List<String> added, List<String> removed) {
        synchronized (this) {
            if (added != null) {
                for (String jid : added) {
                    if (!notificationContacts.contains(jid)) {
                        notificationContacts.add(jid);
                    }
                }
            }
            if (removed != null) {
                notificationContacts.removeAll(removed);
            }
        }
        changed();
    }

    public synchronized List<String> getKeywords() {
        return new ArrayList<>(keywords);
    }

    /**
     * Removes the keywords given, then adds those not listed yet (ignoring case); either list may
     * be null.
     */
    public void updateKeywords(List<String> added, List<String> removed) {
        synchronized (this) {
            if (removed != null) {
                keywords.removeAll(removed);
            }
            if (added != null) {
                for (String keyword : added) {
                    if (!containsKeyword(keyword)) {
                        keywords.add(keyword);
                    }
                }
            }
        }
        changed();
    }

    private boolean containsKeyword(String keyword) {
        for (String listed : keywords) {
            if (listed.toLowerCase(Locale.ROOT).equals(keyword.toLowerCase(Locale.ROOT))) {
                return true;
            }
        }
        return false;
    }

    public synchronized boolean isShowUnreadCount() {
        return showUnreadCount;
    }

    public void setShowUnreadCount(boolean show) {
        synchronized (this) {
            showUnreadCount = show;
        }
        changed();
    }

    public synchronized boolean isShowUnreadAtTop() {
        return showUnreadAtTop;
    }

    public void setShowUnreadAtTop(boolean show) {
        synchronized (this) {
            showUnreadAtTop = show;
        }
        changed();
    }

    public synchronized boolean isNotifyForFollowed() {
        return notifyForFollowed;
    }

    public boolean setNotifyForFollowed(boolean notify) {
        synchronized (this) {
            notifyForFollowed = notify;
        }
        changed();
        return true;
    }

    /** Where the unread messages start: 1 at the first unread one, 2 at the latest. */
    public synchronized int getUnreadStartPosition() {
        return unreadStartPosition;
    }

    /** False for a position other than 1 or 2, which changes nothing. */
    public boolean setUnreadStartPosition(int position) {
        if (position != 1 && position != 2) {
            return false;
        }
        synchronized (this) {
            unreadStartPosition = position;
        }
        changed();
        return true;
    }
}
