package com.belrozo.videobox.share;

/**
 * Runs my share outside the meeting screen (a screen share by the system): while it runs, it takes
 * over my share's start and stop from the meeting screen.
 */
public class ShareHelper {

    private static ShareHelper instance;

    private boolean running;
    private boolean shareStarted;

    public static synchronized ShareHelper getInstance() {
        if (instance == null) {
            instance = new ShareHelper();
        }
        return instance;
    }

    public boolean isRunning() {
        return running;
    }

    /** The outside share is set up (true) or torn down (false). */
    public void setRunning(boolean running) {
        this.running = running;
        if (!running) {
            shareStarted = false;
        }
    }

    public void onShareStarted() {
        shareStarted = true;
    }

    public void onShareStopped() {
        shareStarted = false;
    }

    /** The meeting shows what the outside share sends. */
    public boolean isShareStarted() {
        return shareStarted;
    }
}
