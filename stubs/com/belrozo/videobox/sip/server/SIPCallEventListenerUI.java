package com.belrozo.videobox.sip.server;

import us.zoom.androidlib.util.IListener;

/**
 * Stand-in for the phone service's call events: the listener type that {@link SipCallManager}
 * holds and tells when its calls or its receive settings change.
 */
public class SIPCallEventListenerUI {

    /** Told when a phone call starts or ends. */
    public interface SipCallListener extends IListener {
        default void onCallsChanged(int callCount) {
        }

        /** The call-queue or shared-line-group setting changed. */
        default void onReceiveSettingChanged() {
        }
    }

    /** Handles nothing; subclasses override what they need. */
    public abstract static class SipCallListenerAdapter implements SipCallListener {
    }
}
