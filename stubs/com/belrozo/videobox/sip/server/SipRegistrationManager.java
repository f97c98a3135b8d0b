package com.belrozo.videobox.sip.server;

/**
 * Stand-in for the native engine's phone registration: the error code of the last registration
 * with the phone service (0 none; e.g. 403, 408, 503).
 */
public class SipRegistrationManager {

    private static final SipRegistrationManager instance = new SipRegistrationManager();

    private volatile int registrationErrorCode;

    public static SipRegistrationManager getInstance() {
        return instance;
    }

    public int getRegistrationErrorCode() {
        return registrationErrorCode;
    }

    public void setRegistrationErrorCode(int registrationErrorCode) {
        this.registrationErrorCode = registrationErrorCode;
    }
}
