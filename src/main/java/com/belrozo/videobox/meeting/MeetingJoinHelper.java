package com.belrozo.videobox.meeting;

/**
 * What the app knows of a meeting being started from here until its screen takes over.
 */
public class MeetingJoinHelper {

    private static long startingMeetingNumber;

    /** The meeting with this number is starting. */
    public static synchronized void onMeetingStarting(long meetingNumber) {
        startingMeetingNumber = meetingNumber;
    }

    /** The number of the meeting last started, 0 for none. */
    public static synchronized long getStartingMeetingNumber() {
        return startingMeetingNumber;
    }
}
