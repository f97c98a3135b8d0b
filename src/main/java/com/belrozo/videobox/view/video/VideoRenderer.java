package com.belrozo.videobox.view.video;

import android.opengl.GLSurfaceView;
import android.view.View;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The GL renderer of a video view. The engine draws into the surface; this class keeps the
 * renderer's state (surface sized, prepared, paused) and paces the redraws at the frame rate.
 * Subclasses hook into the surface's life through the after and on hooks.
 */
public abstract class VideoRenderer implements GLSurfaceView.Renderer {

    private final View view;
    /** How the video fits the view, as the creator passed it. */
    protected final int aspectMode;
    private boolean initialized;
    private boolean ready;
    private boolean paused;
    private float frameRate;

    private final Runnable frameTick = new Runnable() {
        @Override
        public void run() {
            requestRefresh();
        }
    };

    public VideoRenderer(VideoView view) {
        this(view, 0);
    }

    public VideoRenderer(View view, int aspectMode) {
        this.view = view;
        this.aspectMode = aspectMode;
    }

    /** The surface has been created and sized at least once since it was last destroyed. */
    public boolean isInitialized() {
        return initialized;
    }

    /** {@link #prepare()} ran since the surface was last destroyed. */
    public boolean isReady() {
        return ready;
    }

    /** Lets the renderer draw frames and asks for the first one. */
    public void prepare() {
        ready = true;
        requestRefresh();
    }

    public void prepareForRender() {
        if (!ready) {
            prepare();
        }
    }

    /** Ends a pause and asks for a frame. */
    public void startRender() {
        paused = false;
        requestRefresh();
    }

    /** Stops drawing frames until {@link #startRender()} or {@link #reset()}. */
    public void pause() {
        paused = true;
        view.removeCallbacks(frameTick);
    }

    /** Ends a pause and sets the frame rate again, for a view that is shown anew. */
    public void reset() {
        paused = false;
        onFrameRateReset();
    }

    /** Asks the view to draw a frame. */
    public void requestRefresh() {
        if (view instanceof GLSurfaceView) {
            ((GLSurfaceView) view).requestRender();
        } else if (view instanceof VideoTextureView) {
            ((VideoTextureView) view).requestRender();
        }
    }

    /** Frames per second while drawing; 0 draws only on request. */
    public void setFrameRate(float frameRate) {
        this.frameRate = frameRate;
    }

    public int getViewWidth() {
        return view.getWidth();
    }

    public int getViewHeight() {
        return view.getHeight();
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        initialized = false;
        afterSurfaceCreated();
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        onSurfaceSizeChanged(width, height);
        initialized = true;
        afterSurfaceChanged(width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        if (initialized && ready && !paused && frameRate > 0) {
            view.removeCallbacks(frameTick);
            view.postDelayed(frameTick, (long) (1000 / frameRate));
        }
        afterDrawFrame(gl, this);
    }

    /** Called by the view when its surface goes away. */
    public void onSurfaceDestroyed() {
        onRendererDestroyed();
        afterSurfaceDestroyed();
    }

    /** The surface has a new size; runs before the renderer counts as initialized. */
    protected void onSurfaceSizeChanged(int width, int height) {
    }

    /** Asked by {@link #reset()} to set the frame rate again. */
    protected void onFrameRateReset() {
    }

    /** Tears the renderer down: the surface must be created and prepared again. */
    protected void onRendererDestroyed() {
        initialized = false;
        ready = false;
        view.removeCallbacks(frameTick);
    }

    protected void afterSurfaceCreated() {
    }

    protected void afterSurfaceChanged(int width, int height) {
    }

    protected void afterSurfaceDestroyed() {
    }

    /** Runs after every frame, drawn or not. */
    public abstract void afterDrawFrame(GL10 gl, VideoRenderer renderer);
}
