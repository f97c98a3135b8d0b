/*
 * Freehand pen stroke with two rendering modes, chosen by alpha. Opaque strokes go straight into
 * the assigned canvas, one segment per extendTo and finish, and draw paints nothing. Translucent
 * strokes build up in a Path that draw paints in one pass, so overlapping segments do not stack
 * their alpha. lastX and lastY carry the previous point between calls.
 */
package com.belrozo.annotate.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

/**
 * 钢笔画出直线
 */
public class PenShape extends Shape {
    private Path path = new Path();
    private Paint paint = new Paint();
    private boolean translucent = false;
    private float lastX = 0;
    private float lastY = 0;

    public PenShape(float brushSize, int color, int alpha) {
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(brushSize);
        paint.setColor(color);
        paint.setAlpha(alpha);
        translucent = alpha < 255;
    }

    @Override
    public void startAt(float x, float y) {
        // The zero-length segment gives a tap a visible round-capped dot.
        if (translucent) {
            path.moveTo(x, y);
            path.lineTo(x, y);
        }
        lastX = x;
        lastY = y;
    }

    @Override
    public void extendTo(float x, float y) {
        if (translucent) {
            // The previous point serves as both start and control point, so each piece is
            // straight.
            path.quadTo(lastX, lastY, x, y);
        } else if (canvas != null) {
            canvas.drawLine(lastX, lastY, x, y, paint);
        }

        lastX = x;
        lastY = y;
    }

    @Override
    public void finish(float x, float y) {
        if (translucent) {
            path.lineTo(x, y);
        } else if (canvas != null) {
            canvas.drawLine(lastX, lastY, x, y, paint);
        }
        lastX = 0;
        lastY = 0;
    }

    @Override
    public void draw(Canvas canvas) {
        if (canvas != null && translucent) {
            canvas.drawPath(path, paint);
        }
    }

}
