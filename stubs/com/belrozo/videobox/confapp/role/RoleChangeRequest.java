package com.belrozo.videobox.confapp.role;

/**
 * Stand-in for the conference engine's request to change a participant's role (2: to attendee,
 * 1: to panelist).
 */
public class RoleChangeRequest {

    private final long userId;
    private final int role;

    private RoleChangeRequest(long userId, int role) {
        this.userId = userId;
        this.role = role;
    }

    /** Null for no user (id 0). */
    public static RoleChangeRequest create(long userId, int role) {
        return userId == 0 ? null : new RoleChangeRequest(userId, role);
    }

    public long getUserId() {
        return userId;
    }

    public int getRole() {
        return role;
    }
}
