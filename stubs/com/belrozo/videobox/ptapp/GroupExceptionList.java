package com.belrozo.videobox.ptapp;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the native engine's list of groups with their own notification rule.
 */
public class GroupExceptionList {

    private final List<GroupException> groups;

    public GroupExceptionList(List<GroupException> groups) {
        this.groups = new ArrayList<>(groups);
    }

    public List<GroupException> getGroups() {
        return groups;
    }
}
