package com.belrozo.videobox.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * The root of the share toolbar, which can be dragged. Every touch on it or its buttons goes to
 * the drag listener's gesture detector; once the listener takes a scroll, the buttons under the
 * finger are cancelled, and lifting the finger ends the drag.
 */
public class ToolbarDragView extends FrameLayout {

    /** Gestures on the toolbar, with a call when a drag ends. */
    public abstract static class DragGestureListener extends GestureDetector.SimpleOnGestureListener {

        public abstract void onDragEnd();
    }

    private GestureDetector detector;
    private DragGestureListener listener;
    private boolean dragging;

    public ToolbarDragView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setGestureDetectorListener(DragGestureListener listener) {
        this.listener = listener;
        this.detector = new GestureDetector(getContext(), listener);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (detector != null && detector.onTouchEvent(event)
                && event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            dragging = true;
        }
        super.dispatchTouchEvent(event);
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (dragging) {
                listener.onDragEnd();
            }
            dragging = false;
        }
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return dragging;
    }
}
