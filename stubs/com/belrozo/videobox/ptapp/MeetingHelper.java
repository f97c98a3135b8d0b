package com.belrozo.videobox.ptapp;

import android.os.Handler;
import android.os.Looper;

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

    /**
     * The personal meeting's information: the user's own entry for it, else one with only the
     * profile's personal meeting number; null when signed out.
     */
    public CallinCountryList getPmiInfo() {
        PTUserProfile profile = PTApp.getInstance().getCurrentUserProfile();
        if (profile == null) {
            return null;
        }
        CallinCountryList pmi = getMeetingByNumber(profile.getPersonalMeetingNumber());
        return pmi != null ? pmi : CallinCountryList.newBuilder().setMeetingNumber(profile.getPersonalMeetingNumber()).build();
    }

    /** The options that the personal meeting is set with: those of its information. */
    public CallinCountryList getPmiMeetingOptions() {
        return getPmiInfo();
    }

    /**
     * Sends an edited meeting (times in seconds, in the zone timeZoneId) to the cloud: false when
     * it is not one of the user's meetings nor the current one. Else the edit replaces the meeting
     * and the PTUI conf-event listeners hear the answer (0, the meeting number) on the main thread.
     */
    public boolean editMeeting(CallinCountryList meeting, String timeZoneId) {
        long number = meeting.getMeetingNumber();
        synchronized (this) {
            boolean current = currentMeeting != null && currentMeeting.getMeetingNumber() == number;
            if (!current && getMeetingByNumber(number) == null) {
                return false;
            }
            addMeeting(meeting);
            if (current) {
                currentMeeting = meeting;
            }
        }
        answer(() -> PTUI.getInstance().notifyEditMeetingResult(0, number));
        return true;
    }

    /**
     * Asks to change the personal meeting number from oldPmi (the profile's) to newPmi: false
     * when oldPmi is not the profile's. The answer reaches the PTUI conf-event listeners on the
     * main thread: 3015 for a number not of 10 or 11 digits, 3016 for one that another meeting
     * has, 3002 while the personal meeting is running, else 0 with the profile's number changed.
     */
    public boolean changePmi(long oldPmi, long newPmi) {
        PTUserProfile profile = PTApp.getInstance().getCurrentUserProfile();
        if (profile == null || profile.getPersonalMeetingNumber() != oldPmi) {
            return false;
        }
        int digits = String.valueOf(newPmi).length();
        int result;
        synchronized (this) {
            if (newPmi <= 0 || digits < 10 || digits > 11) {
                result = 3015;
            } else if (getMeetingByNumber(newPmi) != null) {
                result = 3016;
            } else if (currentMeeting != null && currentMeeting.getMeetingNumber() == oldPmi) {
                result = 3002;
            } else {
                result = 0;
                profile.setPersonalMeetingNumber(newPmi);
            }
        }
        answer(() -> PTUI.getInstance().notifyChangePmiResult(result, newPmi));
        return true;
    }

    /** The cloud answers a moment later (100 ms), on the main thread. */
    private static void answer(Runnable answer) {
        new Handler(Looper.getMainLooper()).postDelayed(answer, 100);
    }
}
