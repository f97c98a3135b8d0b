package com.belrozo.videobox.ptapp;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the native engine's notification settings of groups, read by index.
 */
public class ZoomBuddyGroupSettings {

    private final List<ZoomBuddyGroupSetting> items;

    public ZoomBuddyGroupSettings(List<ZoomBuddyGroupSetting> items) {
        this.items = new ArrayList<>(items);
    }

    public int getCount() {
        return items.size();
    }

    public ZoomBuddyGroupSetting getItem(int index) {
        return items.get(index);
    }
}
