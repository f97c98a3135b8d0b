/*
 * Keeps the renderer passed to setRenderer when it is a VideoRenderer, and after GLSurfaceView has
 * handled a destroyed surface it tells that renderer through onSurfaceDestroyed.
 */
package com.belrozo.videobox.view.video;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.SurfaceHolder;

/**
 * A GL surface that tells its {@link VideoRenderer} when the surface is destroyed.
 */
public class VideoSurfaceView extends GLSurfaceView {

    private VideoRenderer videoRenderer;

    public VideoSurfaceView(Context context) {
        super(context);
    }

    public VideoSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setRenderer(Renderer renderer) {
        super.setRenderer(renderer);
        // Any other renderer is still installed by the super call but is not remembered, so it
        // gets no destroy notice.
        if (renderer instanceof VideoRenderer) {
            videoRenderer = (VideoRenderer) renderer;
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The super call runs first, so the renderer hears of the loss after GLSurfaceView's own
        // teardown.
        super.surfaceDestroyed(holder);
        if (videoRenderer != null) {
            videoRenderer.onSurfaceDestroyed();
        }
    }
}
