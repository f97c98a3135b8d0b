package com.belrozo.videobox.sip.server;

/**
 * Stand-in for the native engine's phone configuration: when the phone last registered with the
 * phone service (seconds since 1970, 0 never).
 */
public class ISIPCallConfigration {

    private volatile long lastRegisterTime;

    public long getLastRegisterTime() {
        return lastRegisterTime;
    }

    public void setLastRegisterTime(long lastRegisterTime) {
        this.lastRegisterTime = lastRegisterTime;
    }
}
