package com.belrozo.videobox.view;

/**
 * A contact in a pick list: its title and where it sorts (primary, then secondary order, then
 * weight).
 */
public class BuddyItem {

    private final String title;
    private final int primaryOrder;
    private final int secondaryOrder;
    private final int weight;

    public BuddyItem(String title, int primaryOrder, int secondaryOrder, int weight) {
        this.title = title;
        this.primaryOrder = primaryOrder;
        this.secondaryOrder = secondaryOrder;
        this.weight = weight;
    }

    public String getTitle() {
        return title;
    }

    public int getPrimaryOrder() {
        return primaryOrder;
    }

    public int getSecondaryOrder() {
        return secondaryOrder;
    }

    public int getWeight() {
        return weight;
    }
}
