/*
 * Forwards the base renderer's GL callbacks only while the mainboard exists and is initialized and
 * ConfUI has not suspended rendering. It reports the size from the last onSurfaceChanged as the
 * view size. beginRender opens a render section and takes a ConfEventHub reference, and each
 * forwarded callback closes that section, releasing the reference once. The after* hooks run after
 * every callback, forwarded or not, and do nothing here.
 */
package com.belrozo.videobox.sdk;

import android.view.View;

import com.belrozo.videobox.confapp.ConfEventHub;
import com.belrozo.videobox.confapp.ConfUI;
import com.belrozo.videobox.mainboard.Mainboard;
import com.belrozo.videobox.view.video.VideoRenderer;
import com.belrozo.videobox.view.video.VideoSurfaceView;
import com.belrozo.videobox.view.video.VideoTextureView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GlVideoRenderer extends VideoRenderer {
    private int surfaceWidth = 0;
    private int surfaceHeight = 0;
    /**
     * True from beginRender until the next forwarded callback; keeps acquireRef and releaseRef
     * paired one to one.
     */
    private boolean rendering = false;

    private View view;
    public GlVideoRenderer(View view, int aspectMode) {
        super(view, aspectMode);
        this.view = view;
    }

    @Override
    public int getViewWidth() {
        // Zero until the first onSurfaceChanged.
        return surfaceWidth;
    }

    @Override
    public int getViewHeight() {
        return surfaceHeight;
    }

    private boolean canRender() {
        Mainboard mainboard = Mainboard.getMainboard();
        if (mainboard == null
                || !mainboard.isInitialized()
                || ConfUI.getInstance().isRenderSuspended())
            return false;

        return true;
    }

    public void beginRender() {
        // A second call while a section is open returns early, so the reference is taken only once
        // per section.
        if (!isInitialized() || rendering)
            return;

        prepareForRender();
        startRender();
        rendering = true;
        ConfEventHub.acquireRef();
    }

    private void endRenderSection() {
        if (!rendering)
            return;

        ConfEventHub.releaseRef();
        rendering = false;
    }

    @Override
    protected void afterSurfaceCreated() {
        /// do nothing
    }

    @Override
    protected void afterSurfaceDestroyed() {
        //do nothing
    }

    @Override
    protected void afterSurfaceChanged(int width, int height) {
        //do nothing
    }

    @Override
    public void afterDrawFrame(GL10 gl, VideoRenderer renderer) {
        //do nothing
    }

    @Override
    public void onSurfaceDestroyed() {
        if (canRender()) {
            // The base teardown runs only for an open section; endRenderSection does nothing when
            // none is open.
            if ( rendering )
                super.onSurfaceDestroyed();
            endRenderSection();
        }
        afterSurfaceDestroyed();
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        if (this.canRender()) {
            super.onDrawFrame(gl);
            endRenderSection();
        }
        afterDrawFrame(gl, this);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        // Stored before the canRender check, so the reported size stays current while rendering is
        // suspended.
        this.surfaceWidth = width;
        this.surfaceHeight = height;
        if (canRender()) {
            super.onSurfaceChanged(gl, width, height);
            endRenderSection();
        }
        afterSurfaceChanged(width, height);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // Render mode 0 is set on either known view type before forwarding; other view types are
        // left as they are.
        if(view instanceof VideoSurfaceView) {
            ((VideoSurfaceView)view).setRenderMode(0);
        } else if(view instanceof VideoTextureView) {
            ((VideoTextureView)view).setRenderMode(0);
        }

        if (canRender()) {
            super.onSurfaceCreated(gl, config);
            endRenderSection();
        }

        afterSurfaceCreated();
    }
}
