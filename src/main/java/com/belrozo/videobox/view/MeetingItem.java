package com.belrozo.videobox.view;

import com.belrozo.videobox.ptapp.CallinCountryList;
import com.belrozo.videobox.ptapp.MeetingQuery;

/**
 * One meeting as the meeting lists show it, made from the engine's meeting information or from a
 * scheduled-meeting entry. Times are in milliseconds.
 */
public class MeetingItem {

    private long meetingNo;
    private String topic;
    private long startTime;
    private long realStartTime;
    private boolean recurring;
    private int repeatType;
    private long repeatEndTime;
    private int meetingStatus;
    private String hostId;
    private int audioType = 2;
    private boolean attendeeVideoOff;
    private boolean hostVideoOff;
    private boolean canJoinBeforeHost;
    private boolean waitingRoomSet;
    private boolean waitingRoomEnabled;
    private boolean nextRecurrence;
    private boolean alternativeHost;

    /** The item for the engine's meeting information; the repeat type is 0 for a one-off meeting. */
    public static MeetingItem fromMeetingInfo(CallinCountryList meeting) {
        MeetingItem item = new MeetingItem();
        item.meetingNo = meeting.getMeetingNumber();
        item.topic = meeting.getTopic();
        item.startTime = meeting.getStartTime() * 1000L;
        item.realStartTime = item.startTime;
        item.recurring = meeting.getRepeatType() == CallinCountryList.RepeatType.REPEAT;
        item.repeatType = item.recurring ? meeting.getRecurrenceType() : 0;
        item.repeatEndTime = meeting.getRepeatEndTime() * 1000L;
        item.meetingStatus = meeting.getMeetingStatus();
        item.hostId = meeting.getHostId();
        item.audioType = meeting.isAudioBoth() ? 0 : meeting.isAudioTelephony() ? 1 : meeting.isThirdPartyAudio() ? 3 : 2;
        item.attendeeVideoOff = meeting.isAttendeeVideoOff();
        item.hostVideoOff = meeting.isHostVideoOff();
        item.canJoinBeforeHost = meeting.canJoinBeforeHost();
        item.waitingRoomSet = meeting.hasWaitingRoom();
        item.waitingRoomEnabled = meeting.isWaitingRoomEnabled();
        item.password = meeting.getPassword();
        item.duration = meeting.getDuration();
        item.timeZoneId = meeting.getTimeZoneId();
        item.meetingId = meeting.getMeetingId();
        return item;
    }

    /** The item for a scheduled-meeting entry. */
    public static MeetingItem fromQuery(MeetingQuery query) {
        MeetingItem item = new MeetingItem();
        item.meetingNo = query.getMeetingNumber();
        item.topic = query.getTopic();
        item.startTime = query.getStartTime() * 1000L;
        item.realStartTime = item.startTime;
        return item;
    }

    /** As {@link #fromQuery}, marking whether the user is an alternative host of the meeting. */
    public static MeetingItem fromQueryWithAltHost(MeetingQuery query, boolean alternativeHost) {
        MeetingItem item = fromQuery(query);
        item.alternativeHost = alternativeHost;
        return item;
    }

    public static MeetingItem copyOf(MeetingItem other) {
        MeetingItem item = new MeetingItem();
        item.meetingNo = other.meetingNo;
        item.topic = other.topic;
        item.startTime = other.startTime;
        item.realStartTime = other.realStartTime;
        item.recurring = other.recurring;
        item.repeatType = other.repeatType;
        item.repeatEndTime = other.repeatEndTime;
        item.meetingStatus = other.meetingStatus;
        item.hostId = other.hostId;
        item.audioType = other.audioType;
        item.attendeeVideoOff = other.attendeeVideoOff;
        item.hostVideoOff = other.hostVideoOff;
        item.canJoinBeforeHost = other.canJoinBeforeHost;
        item.waitingRoomSet = other.waitingRoomSet;
        item.waitingRoomEnabled = other.waitingRoomEnabled;
        item.nextRecurrence = other.nextRecurrence;
        item.alternativeHost = other.alternativeHost;
        item.password = other.password;
        item.duration = other.duration;
        item.timeZoneId = other.timeZoneId;
        item.meetingId = other.meetingId;
        return item;
    }

    public long getMeetingNo() {
        return meetingNo;
    }

    public String getTopic() {
        return topic;
    }

    public long getStartTime() {
        return startTime;
    }

    /** When this occurrence starts: the start time, or the next recurrence's once set. */
    public long getRealStartTime() {
        return realStartTime;
    }

    public void setRealStartTime(long realStartTime) {
        this.realStartTime = realStartTime;
    }

    public boolean isRecurring() {
        return recurring;
    }

    /** 0 none, 1 daily, 2 weekly, 3 every two weeks, 4 monthly, 5 yearly. */
    public int getRepeatType() {
        return repeatType;
    }

    public long getRepeatEndTime() {
        return repeatEndTime;
    }

    public int getMeetingStatus() {
        return meetingStatus;
    }

    public String getHostId() {
        return hostId;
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

    public boolean isAttendeeVideoOff() {
        return attendeeVideoOff;
    }

    public boolean isHostVideoOff() {
        return hostVideoOff;
    }

    public boolean canJoinBeforeHost() {
        return canJoinBeforeHost;
    }

    /** Whether the meeting sets the waiting room itself rather than taking the profile's. */
    public boolean isWaitingRoomSet() {
        return waitingRoomSet;
    }

    public boolean isWaitingRoomEnabled() {
        return waitingRoomEnabled;
    }

    /** Marks the item as the next occurrence of a recurring meeting. */
    public void setNextRecurrence(boolean nextRecurrence) {
        this.nextRecurrence = nextRecurrence;
    }

    private String password;
    private int duration;
    private String timeZoneId;
    private String meetingId;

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

    /** The cloud's id of the meeting (not its number). */
    public String getMeetingId() {
        return meetingId;
    }

    /** 0 both, 1 telephone, 2 computer audio, 3 third-party audio. */
    public int getAudioType() {
        return audioType;
    }
}
