package com.belrozo.videobox.sip.server;

import us.zoom.androidlib.util.IListener;

/**
 * Stand-in for the native engine's phone event hub: {@link SipCallManager} holds its listeners
 * and tells them when the phone settings change.
 */
public class SIPCallEventListenerUI {

    /** Told of changes to the phone settings. */
    public interface SipCallListener extends IListener {
        /** The call-queue or shared-line-group setting changed. */
        default void onReceiveSettingChanged() {
        }
    }

    /** Handles nothing; subclasses override what they need. */
    public abstract static class SipCallListenerAdapter implements SipCallListener {
    }
}
