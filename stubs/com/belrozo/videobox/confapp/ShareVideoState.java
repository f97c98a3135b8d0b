package com.belrozo.videobox.confapp;

/**
 * Stand-in for the conference engine's share-video state (the native engine is not rebuilt
 * here): whether my video was stopped because I started a share.
 */
public class ShareVideoState {

    private boolean videoStoppedByShare;

    public boolean isVideoStoppedByShare() {
        return videoStoppedByShare;
    }

    public void setVideoStoppedByShare(boolean stopped) {
        videoStoppedByShare = stopped;
    }
}
