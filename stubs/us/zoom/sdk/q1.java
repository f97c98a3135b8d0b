package us.zoom.sdk;

/**
 * Stand-in for the meeting SDK (not rebuilt here): the SDK's own meeting-screen options; the app
 * turns its own screens on or off before joining.
 */
public class q1 {
    private boolean ownScreens;

    public void a(boolean enabled) {
        ownScreens = enabled;
    }
}
