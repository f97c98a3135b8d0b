package com.belrozo.videobox.ptapp.mm;

/**
 * Stand-in for the native engine's chat message: when it was sent (milliseconds since the epoch).
 */
public class ZoomMessage {

    private final long timeStamp;

    public ZoomMessage(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public long getTimeStamp() {
        return timeStamp;
    }
}
