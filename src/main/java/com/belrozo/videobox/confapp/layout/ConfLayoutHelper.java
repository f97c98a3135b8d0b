package com.belrozo.videobox.confapp.layout;

/**
 * Keeps the meeting screen's bar sizes for the parts drawn over the video.
 */
public class ConfLayoutHelper {

    private static final ConfLayoutHelper instance = new ConfLayoutHelper();

    private int topBarHeight;

    public static ConfLayoutHelper getInstance() {
        return instance;
    }

    /** The top bar's height in pixels, 0 while it is hidden. */
    public int getTopBarHeight() {
        return topBarHeight;
    }

    public void setTopBarHeight(int height) {
        topBarHeight = height;
    }
}
