package com.belrozo.videobox.confapp.sharevideo;

import com.belrozo.videobox.ConfActivity2;

/**
 * The meeting screen's video area: a change of video asks for a new frame.
 */
public class ConfVideoRender extends VideoRenderBase {

    public ConfVideoRender(ConfActivity2 confActivity) {
        super(confActivity);
    }

    /** The screen leaves the front: video stops until it comes back. */
    public void onPause() {
        releaseVideo();
    }

    @Override
    public void onVideoStarted() {
        if (videoRenderer != null) {
            videoRenderer.requestRefresh();
        }
    }

    @Override
    public void onVideoStopped() {
        if (videoRenderer != null) {
            videoRenderer.requestRefresh();
        }
    }
}
