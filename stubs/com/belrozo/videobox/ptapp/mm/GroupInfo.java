package com.belrozo.videobox.ptapp.mm;

import java.io.Serializable;

/**
 * Stand-in for the native engine's short description of a group, as the group pickers hand it
 * back: its id and name.
 */
public class GroupInfo implements Serializable {

    private final String groupId;
    private final String groupName;

    public GroupInfo(String groupId, String groupName) {
        this.groupId = groupId;
        this.groupName = groupName;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }
}
