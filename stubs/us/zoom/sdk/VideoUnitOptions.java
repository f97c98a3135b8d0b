package us.zoom.sdk;

/**
 * Stand-in for the meeting SDK's options of one video unit (the SDK is not rebuilt here): where it
 * sits in percent, how it lays out (0 plain, 1 active video), its rotation, whether it shows the
 * audio icon, the renderer option and whether it shows the name.
 */
public class VideoUnitOptions extends PercentRect {

    public int layoutMode;
    public int aspectMode;
    public boolean sharing;
    public int rendererOption;
    public boolean visible = true;

    public VideoUnitOptions(int left, int top, int width, int height) {
        super(left, top, width, height);
    }
}
