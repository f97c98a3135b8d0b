package com.belrozo.videobox.ptapp;

/**
 * Stand-in for the native engine's answer to a call-me status query: whether calling the number
 * is available and whether it is unavailable. Both stay false until {@link PTApp#queryCallMeStatus}
 * fills them.
 */
public class MeetingSearchResult {

    private boolean available;
    private boolean unavailable;

    public boolean isAvailable() {
        return available;
    }

    public boolean isUnavailable() {
        return unavailable;
    }

    void set(boolean available, boolean unavailable) {
        this.available = available;
        this.unavailable = unavailable;
    }
}
