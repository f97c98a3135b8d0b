package com.belrozo.videobox.ptapp;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the native engine's notification rules of group chats, one item per group.
 */
public class MUCNotifySettings {

    private final List<MUCNotifySettingItem> items;

    public MUCNotifySettings(List<MUCNotifySettingItem> items) {
        this.items = new ArrayList<>(items);
    }

    public List<MUCNotifySettingItem> getItems() {
        return items;
    }
}
