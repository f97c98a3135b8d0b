package com.belrozo.videobox.ptapp;

/**
 * Stand-in for the native engine's record of one group whose notifications follow their own rule
 * instead of the global one: the group id and the rule (1 all, 2 private and mentions, 3 none).
 */
public class GroupException {

    private final String groupId;
    private final int type;

    public GroupException(String groupId, int type) {
        this.groupId = groupId;
        this.type = type;
    }

    public String getGroupId() {
        return groupId;
    }

    public int getType() {
        return type;
    }
}
