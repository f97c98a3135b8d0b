package com.belrozo.videobox.view.mm;

/**
 * A row of the group-rules list: the group's session id and name, and its own notification rule
 * (1 all, 2 private and mentions, 3 none; 0 when it follows the global rule).
 */
public class MMNotificationExceptionGroupItem {

    private final String sessionId;
    private final String name;
    private final int notifyType;

    public MMNotificationExceptionGroupItem(String sessionId, String name, int notifyType) {
        this.sessionId = sessionId;
        this.name = name;
        this.notifyType = notifyType;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getName() {
        return name;
    }

    public int getNotifyType() {
        return notifyType;
    }
}
