package com.belrozo.videobox.view.mm;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import us.zoom.androidlib.util.UiUtil;

/**
 * The bubble behind a chat message: light on the left for a received message, blue on the right
 * for a sent one. Its style says where the message sits in a run from one sender (0 alone, 1
 * first, 2 middle, 3 last): the corners that face the run's other bubbles on the sender's side are
 * small. A state other than 0 draws it pressed (darker). Optional insets shrink it in its bounds.
 */
public class MessageBackgroundDrawable extends Drawable {

    public static final int STYLE_SINGLE = 0;
    public static final int STYLE_FIRST = 1;
    public static final int STYLE_MIDDLE = 2;
    public static final int STYLE_LAST = 3;

    private static final int COLOR_RECEIVED = 0xFFEDEDF4;
    private static final int COLOR_SENT = 0xFF0E71EB;
    private static final int COLOR_RECEIVED_PRESSED = 0xFFD5D5DE;
    private static final int COLOR_SENT_PRESSED = 0xFF0B5CC2;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final float bigRadius;
    private final float smallRadius;
    private final int style;
    private final boolean received;
    private final Rect insets;

    public MessageBackgroundDrawable(Context context, int state, int style, boolean received) {
        this(context, state, style, received, 0, 0, 0, 0);
    }

    public MessageBackgroundDrawable(Context context, int state, int style, boolean received,
            int insetLeft, int insetTop, int insetRight, int insetBottom) {
        this.style = style;
        this.received = received;
        this.insets = new Rect(insetLeft, insetTop, insetRight, insetBottom);
        bigRadius = UiUtil.dip2px(context, 16f);
        smallRadius = UiUtil.dip2px(context, 4f);
        if (received) {
            paint.setColor(state == 0 ? COLOR_RECEIVED : COLOR_RECEIVED_PRESSED);
        } else {
            paint.setColor(state == 0 ? COLOR_SENT : COLOR_SENT_PRESSED);
        }
    }

    public boolean isReceived() {
        return received;
    }

    public int getColor() {
        return paint.getColor();
    }

    /**
     * The corner radii, clockwise from top-left (x and y each): a corner on the sender's side is
     * small where a bubble of the same run is above (top) or below (bottom).
     */
    public float[] getCornerRadii() {
        boolean runAbove = style == STYLE_MIDDLE || style == STYLE_LAST;
        boolean runBelow = style == STYLE_FIRST || style == STYLE_MIDDLE;
        float topSide = runAbove ? smallRadius : bigRadius;
        float bottomSide = runBelow ? smallRadius : bigRadius;
        float topLeft = received ? topSide : bigRadius;
        float bottomLeft = received ? bottomSide : bigRadius;
        float topRight = received ? bigRadius : topSide;
        float bottomRight = received ? bigRadius : bottomSide;
        return new float[] { topLeft, topLeft, topRight, topRight, bottomRight, bottomRight, bottomLeft, bottomLeft };
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        RectF rect = new RectF(b.left + insets.left, b.top + insets.top, b.right - insets.right, b.bottom - insets.bottom);
        path.reset();
        path.addRoundRect(rect, getCornerRadii(), Path.Direction.CW);
        canvas.drawPath(path, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
