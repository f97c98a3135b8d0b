package com.belrozo.videobox.confapp.qa;

/**
 * Stand-in for the conference engine's Q&A attendee (the native engine is not rebuilt here):
 * whether the host let this attendee talk.
 */
public class ZoomQABuddy {

    private final boolean canTalk;

    public ZoomQABuddy(boolean canTalk) {
        this.canTalk = canTalk;
    }

    public boolean canTalk() {
        return canTalk;
    }

    private String name;

    public ZoomQABuddy(String name, boolean canTalk) {
        this(canTalk);
        this.name = name;
    }

    /** The attendee's screen name. */
    public String getName() {
        return name;
    }
}
