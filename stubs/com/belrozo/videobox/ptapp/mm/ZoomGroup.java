package com.belrozo.videobox.ptapp.mm;

import android.content.Context;

import com.belrozo.videobox.ptapp.PTApp;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the native engine's chat group (a group chat or a channel): its id, name, the JIDs
 * of its members in the order they joined, topic, description and option bits (4: members may
 * only be picked from the restricted directory).
 */
public class ZoomGroup {

    private final String groupId;
    private final String groupName;
    private final List<String> memberJids;
    private boolean channel;
    private String topic;
    private String description;
    private boolean managed;
    private long groupOption;

    public ZoomGroup(String groupId, String groupName, List<String> memberJids) {
        this.groupId = groupId;
        this.groupName = groupName;
        this.memberJids = new ArrayList<>(memberJids);
    }

    /** A group with no members yet; a channel when asked. */
    public ZoomGroup(String groupId, String groupName, boolean channel) {
        this(groupId, groupName, new ArrayList<String>());
        this.channel = channel;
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

    /** The name, or the members' names joined when the group has none. */
    public String getGroupDisplayName(Context context) {
        if (groupName != null && !groupName.isEmpty()) {
            return groupName;
        }
        StringBuilder names = new StringBuilder();
        for (ZoomBuddy member : getMembers()) {
            if (names.length() > 0) {
                names.append(", ");
            }
            names.append(member.getScreenName());
        }
        return names.toString();
    }

    public synchronized boolean isChannel() {
        return channel;
    }

    public synchronized boolean isManaged() {
        return managed;
    }

    public synchronized void setManaged(boolean managed) {
        this.managed = managed;
    }

    public synchronized long getGroupOption() {
        return groupOption;
    }

    public synchronized void setGroupOption(long groupOption) {
        this.groupOption = groupOption;
    }

    public synchronized String getTopic() {
        return topic;
    }

    public synchronized void setTopic(String topic) {
        this.topic = topic;
    }

    public synchronized String getDescription() {
        return description;
    }

    public synchronized void setDescription(String description) {
        this.description = description;
    }

    /** Adds the member unless the JID is there; false when it was there. */
    public synchronized boolean addMember(ZoomBuddy buddy) {
        if (memberJids.contains(buddy.getJid())) {
            return false;
        }
        memberJids.add(buddy.getJid());
        return true;
    }

    /** The first member: the one who made the group. */
    public synchronized String getOwnerJid() {
        return memberJids.isEmpty() ? null : memberJids.get(0);
    }

    /** The members the messenger knows, in the order they joined. */
    public List<ZoomBuddy> getMembers() {
        List<ZoomBuddy> members = new ArrayList<>();
        ZoomMessenger messenger = PTApp.getInstance().getZoomMessenger();
        for (String jid : getMemberJids()) {
            ZoomBuddy buddy = messenger == null ? null : messenger.getBuddyWithJID(jid);
            if (buddy != null) {
                members.add(buddy);
            }
        }
        return members;
    }

    public synchronized int getBuddyCount() {
        return memberJids.size();
    }

    /** Null out of range or when the messenger does not know the member. */
    public ZoomBuddy getBuddyAt(int index) {
        List<String> jids = getMemberJids();
        ZoomMessenger messenger = PTApp.getInstance().getZoomMessenger();
        return index < 0 || index >= jids.size() || messenger == null ? null : messenger.getBuddyWithJID(jids.get(index));
    }

    /** Whether the signed-in user is among the members. */
    public boolean isMember() {
        ZoomMessenger messenger = PTApp.getInstance().getZoomMessenger();
        return messenger != null && getMemberJids().contains(messenger.getMyself().getJid());
    }
}
