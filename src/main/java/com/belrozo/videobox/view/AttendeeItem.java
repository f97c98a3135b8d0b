package com.belrozo.videobox.view;

import java.io.Serializable;

/**
 * A webinar attendee as a list shows it: the engine's attendee id and the name.
 */
public class AttendeeItem implements Serializable {

    private static final long serialVersionUID = 1L;

    public String userId;
    public String name;

    public AttendeeItem(String userId, String name) {
        this.userId = userId;
        this.name = name;
    }

    /** The meeting user to chat with: 0 means everyone, 1 all panelists. */
    public long nodeId;
    /** The user's role bits (see CmmUser), -1 for a group of users or when not known. */
    public int role;

    public AttendeeItem(String name, String userId, long nodeId, int role) {
        this(userId, name);
        this.nodeId = nodeId;
        this.role = role;
    }

    /** The name, as a list row shows it. */
    @Override
    public String toString() {
        return name;
    }
}
