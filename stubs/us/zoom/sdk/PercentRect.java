package us.zoom.sdk;

/**
 * Stand-in for the meeting SDK's rectangle in percent of a view (the SDK is not rebuilt here):
 * each field 0..100.
 */
public class PercentRect {

    public int left;
    public int top;
    public int width;
    public int height;

    public PercentRect(int left, int top, int width, int height) {
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
    }
}
