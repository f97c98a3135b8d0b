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
}
