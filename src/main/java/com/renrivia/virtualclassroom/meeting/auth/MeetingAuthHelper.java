package com.renrivia.virtualclassroom.meeting.auth;

import com.renrivia.virtualclassroom.meeting.MeetingListenerRegistry;

import us.zoom.sdk.y1;

/**
 * Signs in to the meeting service with an account's e-mail and password. The result reaches the
 * listeners of {@link MeetingListenerRegistry}.
 */
public class MeetingAuthHelper {

    private static MeetingAuthHelper instance;

    public static synchronized MeetingAuthHelper getInstance() {
        if (instance == null) {
            instance = new MeetingAuthHelper();
        }
        return instance;
    }

    /** 0 when the sign-in started; any other value means it did not. */
    public int loginWithEmail(String email, String password) {
        MeetingListenerRegistry.getInstance();
        return y1.r().a(email, password);
    }
}
