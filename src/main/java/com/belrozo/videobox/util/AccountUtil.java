package com.belrozo.videobox.util;

import com.belrozo.videobox.ptapp.PTApp;

/**
 * Ends the user's session with the meeting service.
 */
public class AccountUtil {

    /**
     * Signs out of the meeting service. The flags ask to forget a saved sign-in and to open the
     * login screen; this app saves no sign-in and comes back to its own login, so only the
     * sign-out applies.
     */
    public static void signOut(boolean clearSavedSignIn, boolean showLogin) {
        PTApp.getInstance().signOut();
    }
}
