package com.belrozo.videobox.ptapp;

/**
 * Stand-in for the native engine's IM helper: ready while {@link PTApp} is signed in.
 */
public class IMHelper {

    private volatile boolean ready;

    public boolean isReady() {
        return ready;
    }

    void setReady(boolean ready) {
        this.ready = ready;
    }
}
