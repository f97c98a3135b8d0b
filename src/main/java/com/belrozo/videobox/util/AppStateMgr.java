package com.belrozo.videobox.util;

/**
 * Whether the user has the app in front, as {@link ActivityStateTracker} records it.
 */
public class AppStateMgr {

    private static final AppStateMgr instance = new AppStateMgr();

    public static AppStateMgr getInstance() {
        return instance;
    }

    /** A meeting or main screen is started. */
    public boolean isActive() {
        return ActivityStateTracker.getInstance().isStarted();
    }

    /** No screen of the app is started. */
    public boolean isBackground() {
        return !isActive();
    }
}
