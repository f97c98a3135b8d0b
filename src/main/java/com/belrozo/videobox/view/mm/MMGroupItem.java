package com.belrozo.videobox.view.mm;

import com.belrozo.videobox.ptapp.mm.ZoomGroup;

import java.util.Locale;

import us.zoom.androidlib.util.StringUtil;

/**
 * A chat group as a list row shows it: id, name and the key it sorts by.
 */
public class MMGroupItem {

    private final String groupId;
    private final String groupName;

    private MMGroupItem(String groupId, String groupName) {
        this.groupId = groupId;
        this.groupName = groupName;
    }

    public static MMGroupItem fromZoomGroup(ZoomGroup group) {
        return new MMGroupItem(group.getGroupID(), group.getGroupDisplayName(null));
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getSortKey() {
        return StringUtil.getSortKey(groupName, Locale.getDefault());
    }
}
