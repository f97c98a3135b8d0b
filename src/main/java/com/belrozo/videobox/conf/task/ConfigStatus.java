package com.belrozo.videobox.conf.task;

/**
 * Both methods throw a NullPointerException on every call.
 */
public class ConfigStatus {
    public int getCount() {
        throw null;
    }

    public boolean isReady() {
        throw null;
    }
}
