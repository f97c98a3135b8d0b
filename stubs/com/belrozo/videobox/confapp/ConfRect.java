package com.belrozo.videobox.confapp;

/**
 * Stand-in for the conference engine's rectangle type (the native engine is not rebuilt here): a
 * position and size in pixels.
 */
public class ConfRect {

    public int left;
    public int top;
    public int width;
    public int height;

    public ConfRect(int left, int top, int width, int height) {
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
    }
}
