package com.belrozo.videobox.util;

/**
 * Settings of the meeting service that the app connects to.
 */
public class MeetingLimitUtil {

    /** The web domain of the meeting service: system property "meeting.web.domain". */
    public static String getWebDomain() {
        return System.getProperty("meeting.web.domain", "meetings.example");
    }

    /** Minutes that a free meeting may last: system property "meeting.time.limit". */
    public static int getMeetingTimeLimit() {
        return Integer.getInteger("meeting.time.limit", 40);
    }

    /** The meeting service's privacy policy page on its web domain. */
    public static String getPrivacyPolicyUrl() {
        return "https://" + getWebDomain() + "/privacy";
    }
}
