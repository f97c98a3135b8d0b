package com.belrozo.videobox.ptapp;

import java.io.Serializable;

/**
 * Stand-in for the native engine's call invitation (the engine and its cloud are not rebuilt
 * here): the meeting called into, the group it comes from (empty for a one-to-one call), and the
 * caller.
 */
public class MeetingInvitation implements Serializable {

    private static final long serialVersionUID = 1L;

    private final long meetingNumber;
    private final String groupId;
    private final String groupName;
    private final int groupMemberCount;
    private final String callerName;

    public MeetingInvitation(long meetingNumber, String groupId, String groupName, int groupMemberCount, String callerName) {
        this.meetingNumber = meetingNumber;
        this.groupId = groupId;
        this.groupName = groupName;
        this.groupMemberCount = groupMemberCount;
        this.callerName = callerName;
    }

    public long getMeetingNumber() {
        return meetingNumber;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public int getGroupMemberCount() {
        return groupMemberCount;
    }

    public String getCallerName() {
        return callerName;
    }
}
