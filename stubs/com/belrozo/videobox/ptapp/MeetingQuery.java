package com.belrozo.videobox.ptapp;

/**
 * Stand-in for the native engine's scheduled-meeting entry as the meeting list returns it: the
 * meeting number (0 for an entry without one), the personal link, topic, join URL and host email,
 * built through {@link Builder}. Text fields left unset read back as "".
 */
public final class MeetingQuery {

    private final long meetingNumber;
    private final String personalLink;
    private final String topic;
    private final String joinUrl;
    private final String hostEmail;

    private MeetingQuery(Builder builder) {
        meetingNumber = builder.meetingNumber;
        personalLink = builder.personalLink;
        topic = builder.topic;
        joinUrl = builder.joinUrl;
        hostEmail = builder.hostEmail;
        startTime = builder.startTime;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public long getMeetingNumber() {
        return meetingNumber;
    }

    public String getPersonalLink() {
        return personalLink;
    }

    public String getTopic() {
        return topic;
    }

    public String getJoinUrl() {
        return joinUrl;
    }

    public String getHostEmail() {
        return hostEmail;
    }

    /** Builds an entry. */
    public static final class Builder {
        private long meetingNumber;
        private String personalLink = "";
        private String topic = "";
        private String joinUrl = "";
        private String hostEmail = "";

        private Builder() {
        }

        public Builder setMeetingNumber(long meetingNumber) {
            this.meetingNumber = meetingNumber;
            return this;
        }

        public Builder setPersonalLink(String personalLink) {
            this.personalLink = personalLink;
            return this;
        }

        public Builder setTopic(String topic) {
            this.topic = topic;
            return this;
        }

        public Builder setJoinUrl(String joinUrl) {
            this.joinUrl = joinUrl;
            return this;
        }

        public Builder setHostEmail(String hostEmail) {
            this.hostEmail = hostEmail;
            return this;
        }

        public MeetingQuery build() {
            return new MeetingQuery(this);
        }

        private long startTime;

        /** Start, in seconds since the epoch. */
        public Builder setStartTime(long startTime) {
            this.startTime = startTime;
            return this;
        }
    }

    private final long startTime;

    /** Start, in seconds since the epoch. */
    public long getStartTime() {
        return startTime;
    }
}
