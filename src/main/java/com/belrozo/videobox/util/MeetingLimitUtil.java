package com.belrozo.videobox.util;

/**
 * Settings of the meeting service that the app connects to.
 */
public class MeetingLimitUtil {

    /** The web domain of the meeting service: system property "meeting.web.domain". */
    public static String getWebDomain() {
        return System.getProperty("meeting.web.domain", "meetings.example");
    }
}
