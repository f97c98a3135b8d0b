package com.belrozo.nydus;

import android.view.SurfaceHolder;

/**
 * Stand-in for the engine's camera capturer (the native engine is not rebuilt here): it keeps the
 * surface that the camera preview goes to, until capture stops.
 */
public class VideoCapturer {

    private static VideoCapturer instance;

    private SurfaceHolder previewHolder;

    public static synchronized VideoCapturer getInstance() {
        if (instance == null) {
            instance = new VideoCapturer();
        }
        return instance;
    }

    public void setPreviewHolder(SurfaceHolder holder) {
        previewHolder = holder;
    }

    /** The surface the preview goes to; null while not capturing. */
    public SurfaceHolder getPreviewHolder() {
        return previewHolder;
    }

    public void stopCapture() {
        previewHolder = null;
    }
}
