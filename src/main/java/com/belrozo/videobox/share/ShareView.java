package com.belrozo.videobox.share;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * What I share (the address of a shared page) with the strokes drawn on it. While annotation is
 * enabled a finger draws strokes. Its {@link ShareListener} hears when the share starts, stops,
 * and when the user closes it (back key).
 */
public class ShareView extends View {

    /** handleShareEvent code: value is the address of the page I share. */
    public static final int SHARE_EVENT_URL = 1;

    public interface ShareListener {
        void onStarted();

        void onStopped();

        void onClosed();
    }

    private ShareListener shareListener;
    private boolean sharing;
    private boolean annotationEnabled;
    private String sharedUrl;
    private final List<Path> strokes = new ArrayList<>();
    private Path currentStroke;
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ShareView(Context context) {
        this(context, null);
    }

    public ShareView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        strokePaint.setColor(Color.RED);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(3 * density);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(16 * density);
    }

    public void setShareListener(ShareListener listener) {
        this.shareListener = listener;
    }

    public boolean isSharing() {
        return sharing;
    }

    public void start() {
        if (sharing) {
            return;
        }
        sharing = true;
        if (shareListener != null) {
            shareListener.onStarted();
        }
    }

    /** Ends the share; the strokes and the shared address go with it. */
    public void stop() {
        if (!sharing) {
            return;
        }
        sharing = false;
        strokes.clear();
        currentStroke = null;
        sharedUrl = null;
        invalidate();
        if (shareListener != null) {
            shareListener.onStopped();
        }
    }

    /** Drops the stroke being drawn. */
    public void cancel() {
        currentStroke = null;
        invalidate();
    }

    /** Keeps the stroke being drawn as it is. */
    public void pause() {
        if (currentStroke != null) {
            strokes.add(currentStroke);
            currentStroke = null;
        }
    }

    public void setAnnotationEnable(boolean enable) {
        annotationEnabled = enable;
        if (!enable) {
            pause();
        }
    }

    public String getSharedUrl() {
        return sharedUrl;
    }

    /** Back closes a running share. */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK || !sharing) {
            return false;
        }
        stop();
        if (shareListener != null) {
            shareListener.onClosed();
        }
        return true;
    }

    /** Takes an event about what is shared; returns whether it was one of this view's. */
    public boolean handleShareEvent(int code, String value, int extra) {
        if (code != SHARE_EVENT_URL) {
            return false;
        }
        sharedUrl = value;
        invalidate();
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!annotationEnabled || !sharing) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                currentStroke = new Path();
                currentStroke.moveTo(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                if (currentStroke != null) {
                    currentStroke.lineTo(event.getX(), event.getY());
                }
                break;
            case MotionEvent.ACTION_UP:
                pause();
                break;
            case MotionEvent.ACTION_CANCEL:
                cancel();
                break;
            default:
                break;
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (sharedUrl != null) {
            canvas.drawText(sharedUrl, textPaint.getTextSize(), textPaint.getTextSize() * 2, textPaint);
        }
        for (Path stroke : strokes) {
            canvas.drawPath(stroke, strokePaint);
        }
        if (currentStroke != null) {
            canvas.drawPath(currentStroke, strokePaint);
        }
    }
}
