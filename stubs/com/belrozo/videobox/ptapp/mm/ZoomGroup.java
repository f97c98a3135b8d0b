package com.belrozo.videobox.ptapp.mm;

import android.content.Context;

/**
 * Stand-in for the native engine's chat group: its id and name.
 */
public class ZoomGroup {

    private final String groupId;
    private final String groupName;

    public ZoomGroup(String groupId, String groupName) {
        this.groupId = groupId;
        this.groupName = groupName;
    }

    public String getGroupId() {
        return groupId;
    }

    /** The group's name, or its id when it has none. */
    public String getDisplayName(Context context) {
        return groupName == null || groupName.isEmpty() ? groupId : groupName;
    }
}
