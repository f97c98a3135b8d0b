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

    /** The suffix of SSO sign-in hosts on cloud 0 (e.g. ".meetings.example"). */
    public static String getSsoDomain(int cloud) {
        return cloud == 2 ? getSecondarySsoDomain() : "." + getWebDomain();
    }

    /** The suffix of SSO sign-in hosts on the secondary cloud: system property "meeting.sso.secondary". */
    public static String getSecondarySsoDomain() {
        return System.getProperty("meeting.sso.secondary", ".meetings-gov.example");
    }
}
