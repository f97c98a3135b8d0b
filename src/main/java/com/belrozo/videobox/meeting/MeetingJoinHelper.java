package com.belrozo.videobox.meeting;

/**
 * Whether a meeting the user asked for is on its way: being started or joined, until it is up.
 */
public class MeetingJoinHelper {

    private static boolean starting;
    private static boolean joining;

    public static synchronized void setStartingState(boolean starting, boolean joining) {
        MeetingJoinHelper.starting = starting;
        MeetingJoinHelper.joining = joining;
    }

    public static synchronized boolean isStarting() {
        return starting;
    }

    public static synchronized boolean isJoining() {
        return joining;
    }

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
