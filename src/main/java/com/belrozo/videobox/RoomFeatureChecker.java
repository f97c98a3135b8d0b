package com.belrozo.videobox;

import android.content.pm.PackageManager;

/**
 * Tells which optional features the device offers: phone calls, and screens on a secondary
 * display.
 */
public class RoomFeatureChecker {

    private final PackageManager packageManager;

    private RoomFeatureChecker(PackageManager packageManager) {
        this.packageManager = packageManager;
    }

    /** The checker for this app; null before the session exists. */
    public static RoomFeatureChecker getInstance() {
        MeetingSession session = MeetingSession.getInstance();
        return session == null ? null : new RoomFeatureChecker(session.getPackageManager());
    }

    /** The device can place phone calls. */
    public boolean isCallFeatureEnabled() {
        return packageManager.hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
    }

    /** The device can show activities on a secondary display. */
    public boolean isSecondaryFeatureEnabled() {
        return packageManager.hasSystemFeature(PackageManager.FEATURE_ACTIVITIES_ON_SECONDARY_DISPLAYS);
    }
}
