/*
 * Draws a wrapped drawable clipped to a rounded rectangle or a centered square, then strokes a
 * border along the same outline. draw derives that single path from the current bounds, the stroke
 * width, the circle flag and the radius fraction, and uses it for both the clip and the border.
 * When both bound sizes passed to the constructor are positive, the intrinsic size is rescaled so
 * that the wrapped drawable's shorter side equals the smaller bound.
 */
package com.belrozo.videobox.util;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;

public class RoundedInsetDrawable extends InsetDrawable {

    // 圆角百分比
    private float radius = 0;
    // 边框颜色
    private int color = Color.WHITE;
    // 边框宽度
    private int strokeWidth;
    // 是否为圆形
    private boolean circle = true;
    /**
     * Target size for intrinsic measurements; a zero or negative value in either field turns the
     * rescaling off.
     */
    private int boundWidth = 0;
    private int boundHeight = 0;

    /**
     *
     * @param drawable 里面的图片
     * @param radius 圆角百分比
     * @param color 边框颜色
     * @param strokeWidth 边框宽度
     * @param circle 是否裁切为圆形
     */

    public RoundedInsetDrawable(Drawable drawable, float radius, int color,
            boolean circle, int w, int h, int strokeWidth) {
        // Inset 0, so the wrapped drawable fills the whole bounds and only the clip shapes it.
        super(drawable, 0);
        this.radius = radius;
        this.color = color;
        this.circle = circle;
        boundWidth = w;
        boundHeight = h;
        this.strokeWidth = strokeWidth;
    }


    public void setColor(int color) {
        this.color = color;
    }

    public void setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bound = getBounds();
        Rect rect2 = new Rect(bound.left, bound.top, bound.right, bound.bottom);
        // Insetting by the stroke width keeps the border, which is stroked centered on the path,
        // inside the bounds.
        rect2.inset(strokeWidth, strokeWidth);
        RectF rectF = new RectF(rect2);
        if (circle) {
            float min = Math.min(rectF.width(), rectF.height());
            rectF.inset((rectF.width() - min) / 2, (rectF.height() - min) / 2);
        }

        // The radii come from rect2, not from the squared rectF; e.g. bounds 100x60 with stroke 2
        // give rect2 96x56 and a 56x56 square inset by 20 horizontally, and radius 0.5 gives radii
        // 48 and 28.
        float rx = rect2.width() * radius;
        float ry = rect2.height() * radius;
        Path path = new Path();
        path.addRoundRect(rectF, rx, ry, Path.Direction.CCW);

        // 裁切画布
        canvas.save();
        canvas.clipPath(path);
        super.draw(canvas);
        // Restoring before the border is drawn keeps the stroke from being cut by the clip.
        canvas.restore();

        // 画边框
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        canvas.drawPath(path, paint);
    }

    @Override
    public int getIntrinsicHeight() {
        // Example: bounds 80x120 and an inner drawable of 200x100 give min 80, so the height is 80
        // and the width is 80*200/100 = 160, keeping the aspect ratio.
        if (boundWidth > 0 && boundHeight > 0) {
            int min = Math.min(boundWidth, boundHeight);
            if (super.getIntrinsicWidth() >= super.getIntrinsicHeight()) {
                return min;
            }
            return min * super.getIntrinsicHeight() / super.getIntrinsicWidth();
        }
        return super.getIntrinsicHeight();
    }

    @Override
    public int getIntrinsicWidth() {
        if (boundWidth > 0 && boundHeight > 0) {
            int min = Math.min(boundWidth, boundHeight);
            if (super.getIntrinsicWidth() <= super.getIntrinsicHeight()) {
                return min;
            }
            return min * super.getIntrinsicWidth() / super.getIntrinsicHeight();
        }
        return super.getIntrinsicWidth();
    }
}
