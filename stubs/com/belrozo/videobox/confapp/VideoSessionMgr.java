package com.belrozo.videobox.confapp;

/**
 * Stand-in for the conference engine's video session (the native engine is not rebuilt here):
 * whether my camera is sending.
 */
public class VideoSessionMgr {

    private boolean videoStarted;

    public void setVideoStarted(boolean started) {
        videoStarted = started;
    }

    public boolean isVideoStarted() {
        return videoStarted;
    }

    private int renderWidth;
    private int renderHeight;

    public void setRenderSize(int width, int height) {
        renderWidth = width;
        renderHeight = height;
    }

    public int getRenderWidth() {
        return renderWidth;
    }

    public int getRenderHeight() {
        return renderHeight;
    }
}
