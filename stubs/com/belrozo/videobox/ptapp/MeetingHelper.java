package com.belrozo.videobox.ptapp;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the native engine's meeting helper: the user's meetings (one per meeting number,
 * in the order added), the scheduled-meeting list, and the meeting that {@link PTApp} is in.
 */
public class MeetingHelper {

    private final List<CallinCountryList> meetings = new ArrayList<>();
    private final MeetingList meetingList = new MeetingList();
    private CallinCountryList currentMeeting;

    /** Adds a meeting, or replaces the one with the same number. */
    public synchronized void addMeeting(CallinCountryList meeting) {
        for (int i = 0; i < meetings.size(); i++) {
            if (meetings.get(i).getMeetingNumber() == meeting.getMeetingNumber()) {
                meetings.set(i, meeting);
                return;
            }
        }
        meetings.add(meeting);
    }

    public synchronized int getMeetingCount() {
        return meetings.size();
    }

    /** Returns null for an index outside the list. */
    public synchronized CallinCountryList getMeetingAt(int index) {
        return index >= 0 && index < meetings.size() ? meetings.get(index) : null;
    }

    public synchronized CallinCountryList getMeetingByNumber(long meetingNumber) {
        for (CallinCountryList meeting : meetings) {
            if (meeting.getMeetingNumber() == meetingNumber) {
                return meeting;
            }
        }
        return null;
    }

    public MeetingList getMeetingList() {
        return meetingList;
    }

    /** The meeting that PTApp started or joined, or null. */
    public synchronized CallinCountryList getCurrentMeetingInfo() {
        return currentMeeting;
    }

    synchronized void setCurrentMeeting(CallinCountryList meeting) {
        currentMeeting = meeting;
    }

    /**
     * Asks the cloud to call a room system at the address into the current meeting; the stand-in
     * has no cloud to ask, so this only says whether the call can be placed: there must be a
     * current meeting and an address. The device type (e.g. H.323 or SIP) and the encryption mode
     * go to the cloud.
     */
    public synchronized boolean callOutRoomSystem(String address, int deviceType, int encryption) {
        return currentMeeting != null && address != null && !address.trim().isEmpty();
    }
}
