/*
 * Hands touches, gestures and lifecycle events to one VideoListener set by setListener. Each touch
 * goes first to onVideoTouch and then to a GestureDetector, whose callbacks turn into the
 * listener's down, click, double-click, long-press, scroll and fling calls. Those callbacks use
 * the listener without a null check. They are safe only because onTouchEvent feeds the detector
 * just while a listener is set. Drawing is on demand: frames come only when requested, not in a
 * loop.
 */
package com.belrozo.videobox.view.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * The meeting screen's GL video area. It draws when its renderer asks, and passes its touches,
 * gestures and attach/resume events to a {@link VideoListener}.
 */
public class VideoView extends VideoSurfaceView {

    /** Told of the view's events; the gesture callbacks get the events of a GestureDetector. */
    public interface VideoListener {
        void onVideoViewReady();

        void onVideoViewAttached();

        void onVideoViewDetached();

        boolean onVideoTouch(MotionEvent event);

        /** Its result says whether the rest of the gesture is wanted. */
        boolean onVideoDown(MotionEvent event);

        void onVideoClick(MotionEvent event);

        void onVideoDoubleClick(MotionEvent event);

        void onVideoLongPress(MotionEvent event);

        void onVideoScroll(MotionEvent start, MotionEvent end, float distanceX, float distanceY);

        void onVideoFling(MotionEvent start, MotionEvent end, float velocityX, float velocityY);
    }

    private VideoListener listener;
    private final GestureDetector gestureDetector;

    public VideoView(Context context) {
        this(context, null);
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // For a down event, GestureDetector returns this result. If it is false and
                // onVideoTouch also returned false, the view declines the touch and gets no more
                // events of that gesture.
                return listener.onVideoDown(e);
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // This fires only after the double-tap timeout passes with no second tap, so one
                // gesture never gives both a click and a double click.
                listener.onVideoClick(e);
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                listener.onVideoDoubleClick(e);
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                listener.onVideoLongPress(e);
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // GestureDetector gives distances as the previous position minus the current one.
                // A finger moving right by 10 pixels gives distanceX of -10.
                listener.onVideoScroll(e1, e2, distanceX, distanceY);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                listener.onVideoFling(e1, e2, velocityX, velocityY);
                return true;
            }
        });
    }

    public void setListener(VideoListener listener) {
        this.listener = listener;
    }

    /** Draws only when the renderer asks, so that it sets the pace. */
    @Override
    public void setRenderer(Renderer renderer) {
        super.setRenderer(renderer);
        // This has to follow super.setRenderer, because GLSurfaceView rejects setRenderMode before
        // a renderer is set.
        setRenderMode(RENDERMODE_WHEN_DIRTY);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (listener != null) {
            // The listener hears this only after GLSurfaceView has resumed its GL thread.
            listener.onVideoViewReady();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (listener != null) {
            listener.onVideoViewAttached();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // The listener is told before super stops the GL thread, while the view is still attached.
        if (listener != null) {
            listener.onVideoViewDetached();
        }
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (listener == null) {
            // With no listener, touches get the default View handling and no gestures are tracked.
            return super.onTouchEvent(event);
        }
        boolean touched = listener.onVideoTouch(event);
        // The detector sees every event, even one that onVideoTouch handled. It is called first,
        // so the || never skips it, and the event counts as consumed if either side wants it.
        return gestureDetector.onTouchEvent(event) || touched;
    }
}
