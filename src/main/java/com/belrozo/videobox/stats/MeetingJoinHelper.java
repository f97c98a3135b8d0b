package com.belrozo.videobox.stats;

/**
 * Usage counts of the meeting screen, kept for the app's statistics: returns to the meeting, and
 * recordings started and stopped.
 */
public class MeetingJoinHelper {

    private static int returnToConfCount;
    private static int recordStartCount;
    private static int recordStopCount;

    public static synchronized void trackReturnToConf() {
        returnToConfCount++;
    }

    /** started: a recording started (else stopped); inProgress: one was running when asked. */
    public static synchronized void trackRecording(boolean started, boolean inProgress) {
        if (started) {
            recordStartCount++;
        } else if (inProgress) {
            recordStopCount++;
        }
    }

    public static synchronized int getReturnToConfCount() {
        return returnToConfCount;
    }

    public static synchronized int getRecordStartCount() {
        return recordStartCount;
    }

    public static synchronized int getRecordStopCount() {
        return recordStopCount;
    }
}
