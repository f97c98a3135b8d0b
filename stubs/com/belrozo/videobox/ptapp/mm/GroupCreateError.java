package com.belrozo.videobox.ptapp.mm;

/**
 * Stand-in for the native engine's reason a group could not be made or grown: the most members
 * a group may have.
 */
public class GroupCreateError {

    private final int maxAllowedBuddies;

    public GroupCreateError(int maxAllowedBuddies) {
        this.maxAllowedBuddies = maxAllowedBuddies;
    }

    public int getMaxAllowedBuddies() {
        return maxAllowedBuddies;
    }
}
