package us.zoom.androidlib.util;

import android.app.Activity;

/**
 * Checks that a host screen can still take a feature's UI.
 */
public class HostChecker {

    private final Activity host;

    public HostChecker(Activity host) {
        this.host = host;
    }

    /** The host exists and is neither finishing nor destroyed. */
    public boolean isSupported() {
        return host != null && !host.isFinishing() && !host.isDestroyed();
    }
}
