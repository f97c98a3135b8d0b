package us.zoom.sdk;

/**
 * Stand-in for the meeting SDK (not rebuilt here): what a meeting is joined or started with.
 */
public class r0 {
    /** Meeting number. */
    public String a;
    /** Display name in the meeting. */
    public String b;
    /** Meeting password, when there is one. */
    public String c;
}
