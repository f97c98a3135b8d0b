package com.belrozo.videobox.ptapp.mm;

import android.content.Context;

import com.belrozo.videobox.ptapp.PTApp;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the native engine's chat group (a group chat or a channel): its id, name, members
 * in the order they joined, topic, description and option bits (4: members may only be picked
 * from the restricted directory).
 */
public class ZoomGroup {

    private final String groupId;
    private final String groupName;
    private final boolean channel;
    private final List<ZoomBuddy> members = new ArrayList<>();
    private String topic;
    private String description;
    private boolean managed;
    private long groupOption;

    public ZoomGroup(String groupId, String groupName, boolean channel) {
        this.groupId = groupId;
        this.groupName = groupName;
        this.channel = channel;
    }

    public String getGroupID() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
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

    public boolean isChannel() {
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

    /** Adds the member unless one with the same JID is there; false when it was there. */
    public synchronized boolean addMember(ZoomBuddy buddy) {
        for (ZoomBuddy member : members) {
            if (member.getJid().equals(buddy.getJid())) {
                return false;
            }
        }
        members.add(buddy);
        return true;
    }

    public synchronized List<ZoomBuddy> getMembers() {
        return new ArrayList<>(members);
    }

    public synchronized int getBuddyCount() {
        return members.size();
    }

    /** Null out of range. */
    public synchronized ZoomBuddy getBuddyAt(int index) {
        return index < 0 || index >= members.size() ? null : members.get(index);
    }

    /** Whether the signed-in user is among the members. */
    public boolean isMember() {
        ZoomMessenger messenger = PTApp.getInstance().getZoomMessenger();
        if (messenger == null) {
            return false;
        }
        String myJid = messenger.getMyself().getJid();
        for (ZoomBuddy member : getMembers()) {
            if (member.getJid().equals(myJid)) {
                return true;
            }
        }
        return false;
    }
}
