/*
 * Draws a filled white arrow with its tip at a point. moveTo stores the point and asks for a
 * redraw, and onDraw builds the arrow there at a density-scaled size.
 */
package com.belrozo.videobox.view.video;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * The pointer drawn over a shared screen while the user controls it remotely.
 */
public class RCMouseView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path arrow = new Path();
    private float pointerX;
    private float pointerY;

    public RCMouseView(Context context) {
        this(context, null);
    }

    public RCMouseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setShadowLayer(2f, 1f, 1f, Color.BLACK);
    }

    public void setMouseVisible(boolean visible) {
        setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /** Moves the pointer's tip to x, y (view coordinates). */
    public void moveTo(float x, float y) {
        pointerX = x;
        pointerY = y;
        // Asks for a new onDraw, which draws from the stored point.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A size of 24 dp in pixels: at density 2 it is 48 px, so the arrow's corners are the tip,
        // 48 px below it, and 33.6 px right and down of it.
        float size = 24 * getResources().getDisplayMetrics().density;
        // The same Path is used on every draw, so it is cleared first, or the arrows would pile
        // up.
        arrow.reset();
        arrow.moveTo(pointerX, pointerY);
        arrow.lineTo(pointerX, pointerY + size);
        arrow.lineTo(pointerX + size * 0.7f, pointerY + size * 0.7f);
        arrow.close();
        canvas.drawPath(arrow, paint);
    }
}
