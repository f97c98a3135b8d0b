package com.belrozo.videobox.poll;

/**
 * A poll of the meeting: its id and state (3 while it is open for answers).
 */
public class PollInfo {

    private final String pollingId;
    private final int pollingState;

    public PollInfo(String pollingId, int pollingState) {
        this.pollingId = pollingId;
        this.pollingState = pollingState;
    }

    public String getPollingId() {
        return pollingId;
    }

    public int getPollingState() {
        return pollingState;
    }
}
