package com.belrozo.videobox.ptapp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the native engine's meeting information message: number, topic, repeat type,
 * alternative hosts, audio type and the phone settings, with the countries that dial-out reaches.
 * Built through {@link Builder}.
 */
public final class CallinCountryList implements Cloneable {

    /** How the meeting repeats. */
    public enum RepeatType {
        NONE,
        REPEAT
    }

    private final long meetingNumber;
    private String topic;
    private final RepeatType repeatType;
    private final List<MeetingParticipant> alterHosts;
    private final int audioType;
    private final boolean phoneDisabled;
    private final boolean noCallMe;
    private final boolean computerAudioDisabled;
    private final int dialOutSupportFlag;
    private final List<CallInCountry> countries;

    private CallinCountryList(Builder builder) {
        meetingNumber = builder.meetingNumber;
        topic = builder.topic;
        repeatType = builder.repeatType;
        alterHosts = Collections.unmodifiableList(new ArrayList<>(builder.alterHosts));
        audioType = builder.audioType;
        phoneDisabled = builder.phoneDisabled;
        noCallMe = builder.noCallMe;
        computerAudioDisabled = builder.computerAudioDisabled;
        dialOutSupportFlag = builder.dialOutSupportFlag;
        countries = Collections.unmodifiableList(new ArrayList<>(builder.countries));
        startTime = builder.startTime;
        meetingStatus = builder.meetingStatus;
        repeatEndTime = builder.repeatEndTime;
        recurrenceType = builder.recurrenceType;
        hostId = builder.hostId;
        attendeeVideoOff = builder.attendeeVideoOff;
        hostVideoOff = builder.hostVideoOff;
        canJoinBeforeHost = builder.canJoinBeforeHost;
        waitingRoom = builder.waitingRoom;
        password = builder.password;
        duration = builder.duration;
        timeZoneId = builder.timeZoneId;
        meetingId = builder.meetingId;
        name = builder.name;
        email = builder.email;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public long getMeetingNumber() {
        return meetingNumber;
    }

    public String getTopic() {
        return topic;
    }

    /** The same information under another topic, as the cloud sends it after a rename. */
    public CallinCountryList withTopic(String newTopic) {
        try {
            CallinCountryList copy = (CallinCountryList) clone();
            copy.topic = newTopic;
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    public RepeatType getRepeatType() {
        return repeatType;
    }

    public List<MeetingParticipant> getAlterHostList() {
        return alterHosts;
    }

    public boolean isAudioBoth() {
        return audioType == 0;
    }

    public boolean isAudioTelephony() {
        return audioType == 1;
    }

    public boolean isThirdPartyAudio() {
        return audioType == 3;
    }

    public boolean isPhoneDisabled() {
        return phoneDisabled;
    }

    public boolean isNoCallMe() {
        return noCallMe;
    }

    public boolean isComputerAudioDisabled() {
        return computerAudioDisabled;
    }

    public int getDialOutSupportFlag() {
        return dialOutSupportFlag;
    }

    public int getCountryCount() {
        return countries.size();
    }

    /** The countries that dial-out reaches, in their order (unmodifiable). */
    public List<CallInCountry> getCountries() {
        return countries;
    }

    /**
     * Builds the information. Unset, the topic is "", the meeting does not repeat and the audio
     * type is 2 (computer audio).
     */
    public static final class Builder {
        private long meetingNumber;
        private String topic = "";
        private RepeatType repeatType = RepeatType.NONE;
        private final List<MeetingParticipant> alterHosts = new ArrayList<>();
        private int audioType = 2;
        private boolean phoneDisabled;
        private boolean noCallMe;
        private boolean computerAudioDisabled;
        private int dialOutSupportFlag;
        private final List<CallInCountry> countries = new ArrayList<>();

        private Builder() {
        }

        public Builder setMeetingNumber(long meetingNumber) {
            this.meetingNumber = meetingNumber;
            return this;
        }

        public Builder setTopic(String topic) {
            this.topic = topic;
            return this;
        }

        public Builder setRepeatType(RepeatType repeatType) {
            this.repeatType = repeatType;
            return this;
        }

        public Builder addAlterHost(MeetingParticipant host) {
            alterHosts.add(host);
            return this;
        }

        /** 0 both, 1 telephone, 2 computer audio, 3 third-party audio. */
        public Builder setAudioType(int audioType) {
            this.audioType = audioType;
            return this;
        }

        public Builder setPhoneDisabled(boolean phoneDisabled) {
            this.phoneDisabled = phoneDisabled;
            return this;
        }

        public Builder setNoCallMe(boolean noCallMe) {
            this.noCallMe = noCallMe;
            return this;
        }

        public Builder setComputerAudioDisabled(boolean computerAudioDisabled) {
            this.computerAudioDisabled = computerAudioDisabled;
            return this;
        }

        public Builder setDialOutSupportFlag(int dialOutSupportFlag) {
            this.dialOutSupportFlag = dialOutSupportFlag;
            return this;
        }

        public Builder addCountry(CallInCountry country) {
            countries.add(country);
            return this;
        }

        public CallinCountryList build() {
            return new CallinCountryList(this);
        }

        private long startTime;
        private int meetingStatus;
        private long repeatEndTime;
        private int recurrenceType;
        private String hostId = "";
        private boolean attendeeVideoOff;
        private boolean hostVideoOff;
        private boolean canJoinBeforeHost;
        private Boolean waitingRoom;

        /** Start, in seconds since the epoch. */
        public Builder setStartTime(long startTime) {
            this.startTime = startTime;
            return this;
        }

        public Builder setMeetingStatus(int meetingStatus) {
            this.meetingStatus = meetingStatus;
            return this;
        }

        /** End of the series, in seconds since the epoch; 0 when it has no end. */
        public Builder setRepeatEndTime(long repeatEndTime) {
            this.repeatEndTime = repeatEndTime;
            return this;
        }

        /** How a repeating meeting recurs: 1 daily, 2 weekly, 3 every two weeks, 4 monthly, 5 yearly. */
        public Builder setRecurrenceType(int recurrenceType) {
            this.recurrenceType = recurrenceType;
            return this;
        }

        public Builder setHostId(String hostId) {
            this.hostId = hostId;
            return this;
        }

        public Builder setAttendeeVideoOff(boolean attendeeVideoOff) {
            this.attendeeVideoOff = attendeeVideoOff;
            return this;
        }

        public Builder setHostVideoOff(boolean hostVideoOff) {
            this.hostVideoOff = hostVideoOff;
            return this;
        }

        public Builder setCanJoinBeforeHost(boolean canJoinBeforeHost) {
            this.canJoinBeforeHost = canJoinBeforeHost;
            return this;
        }

        public Builder setWaitingRoom(boolean waitingRoom) {
            this.waitingRoom = waitingRoom;
            return this;
        }

        private String password = "";
        private int duration;
        private String timeZoneId = "";
        private String meetingId = "";
        private String name = "";
        private String email = "";

        /** 0 for a one-off meeting, else the recurrence type (see {@link #setRecurrenceType}). */
        public Builder setRepeatType(int type) {
            this.repeatType = type == 0 ? RepeatType.NONE : RepeatType.REPEAT;
            this.recurrenceType = type;
            return this;
        }

        public Builder setPassword(String password) {
            this.password = password;
            return this;
        }

        /** Length in minutes. */
        public Builder setDuration(int duration) {
            this.duration = duration;
            return this;
        }

        public Builder setTimeZoneId(String timeZoneId) {
            this.timeZoneId = timeZoneId;
            return this;
        }

        /** The cloud's id of the meeting (not its number). */
        public Builder setMeetingId(String meetingId) {
            this.meetingId = meetingId;
            return this;
        }

        /** As a host record: the host's name. */
        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        /** As a host record: the host's email. */
        public Builder setEmail(String email) {
            this.email = email;
            return this;
        }
    }

    private final long startTime;
    private final int meetingStatus;
    private final long repeatEndTime;
    private final int recurrenceType;
    private final String hostId;
    private final boolean attendeeVideoOff;
    private final boolean hostVideoOff;
    private final boolean canJoinBeforeHost;
    private final Boolean waitingRoom;

    /** Start, in seconds since the epoch. */
    public long getStartTime() {
        return startTime;
    }

    public int getMeetingStatus() {
        return meetingStatus;
    }

    /** End of the series, in seconds since the epoch; 0 when it has no end. */
    public long getRepeatEndTime() {
        return repeatEndTime;
    }

    /** How a repeating meeting recurs (see {@link Builder#setRecurrenceType}). */
    public int getRecurrenceType() {
        return recurrenceType;
    }

    public String getHostId() {
        return hostId;
    }

    public boolean isAttendeeVideoOff() {
        return attendeeVideoOff;
    }

    public boolean isHostVideoOff() {
        return hostVideoOff;
    }

    public boolean canJoinBeforeHost() {
        return canJoinBeforeHost;
    }

    /** Whether the meeting sets the waiting room itself. */
    public boolean hasWaitingRoom() {
        return waitingRoom != null;
    }

    public boolean isWaitingRoomEnabled() {
        return waitingRoom != null && waitingRoom;
    }

    private final String password;
    private final int duration;
    private final String timeZoneId;
    private final String meetingId;
    private final String name;
    private final String email;

    public String getPassword() {
        return password;
    }

    /** Length in minutes. */
    public int getDuration() {
        return duration;
    }

    public String getTimeZoneId() {
        return timeZoneId;
    }

    public String getMeetingId() {
        return meetingId;
    }

    /** As a host record: the host's name. */
    public String getName() {
        return name;
    }

    /** As a host record: the host's email. */
    public String getEmail() {
        return email;
    }
}
