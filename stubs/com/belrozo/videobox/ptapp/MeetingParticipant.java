/*
 * Holds one participant's identity and profile fields immutably: the private constructor copies
 * each value from the Builder once, so setter calls made on that Builder after build() leave an
 * already-built participant unchanged, and an unset account status reads back as 0.
 */
package com.belrozo.videobox.ptapp;

/**
 * Stand-in for the native engine's meeting participant message (a person in a meeting or on its
 * alternative-host list), built through {@link Builder}.
 */
public final class MeetingParticipant {

    private final String userId;
    private final String jid;
    private final String email;
    private final String firstName;
    private final String lastName;
    private final String avatarPath;
    private final int accountStatus;

    private MeetingParticipant(Builder builder) {
        userId = builder.userId;
        jid = builder.jid;
        email = builder.email;
        firstName = builder.firstName;
        lastName = builder.lastName;
        avatarPath = builder.avatarPath;
        accountStatus = builder.accountStatus;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public String getUserId() {
        return userId;
    }

    public String getJid() {
        return jid;
    }

    public String getEmail() {
        return email;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getAvatarPath() {
        return avatarPath;
    }

    public int getAccountStatus() {
        return accountStatus;
    }

    /** Builds a participant; text fields left unset read back as "". */
    public static final class Builder {
        private String userId = "";
        private String jid = "";
        private String email = "";
        private String firstName = "";
        private String lastName = "";
        private String avatarPath = "";
        private int accountStatus;

        private Builder() {
        }

        public Builder setUserId(String userId) {
            this.userId = userId;
            return this;
        }

        public Builder setJid(String jid) {
            this.jid = jid;
            return this;
        }

        public Builder setEmail(String email) {
            this.email = email;
            return this;
        }

        public Builder setFirstName(String firstName) {
            this.firstName = firstName;
            return this;
        }

        public Builder setLastName(String lastName) {
            this.lastName = lastName;
            return this;
        }

        public Builder setAvatarPath(String avatarPath) {
            this.avatarPath = avatarPath;
            return this;
        }

        public Builder setAccountStatus(int accountStatus) {
            this.accountStatus = accountStatus;
            return this;
        }

        public MeetingParticipant build() {
            return new MeetingParticipant(this);
        }
    }
}
