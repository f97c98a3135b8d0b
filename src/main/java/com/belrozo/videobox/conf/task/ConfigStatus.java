package com.belrozo.videobox.conf.task;

/**
 * Every method throws a NullPointerException on every call. PTApp.getConfigStatus() gives
 * none, so the SSO dialog never reaches the SSO ones.
 */
public class ConfigStatus {
    public int getCount() {
        throw null;
    }

    public boolean isReady() {
        throw null;
    }

    public void checkSsoConfig() {
        throw null;
    }

    public Object getSsoConfig() {
        throw null;
    }
}
