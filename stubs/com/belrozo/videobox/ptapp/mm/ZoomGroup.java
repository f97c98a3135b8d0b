package com.belrozo.videobox.ptapp.mm;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the native engine's chat group: its id, name and the JIDs of its members.
 */
public class ZoomGroup {

    private final String groupId;
    private final String groupName;
    private final List<String> memberJids;

    public ZoomGroup(String groupId, String groupName, List<String> memberJids) {
        this.groupId = groupId;
        this.groupName = groupName;
        this.memberJids = new ArrayList<>(memberJids);
    }

    public String getGroupID() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    synchronized List<String> getMemberJids() {
        return new ArrayList<>(memberJids);
    }

    /** The group's name, or its id when it has none. */
    public String getDisplayName(android.content.Context context) {
        return groupName == null || groupName.isEmpty() ? groupId : groupName;
    }
}
