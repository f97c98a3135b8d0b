/*
 * getSize reserves exactly the text's measured width, so the badge box has no padding. It also
 * leaves fm untouched, so the line height is unchanged.
 */
package com.belrozo.videobox.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

/**
 * Draws its text as a badge: in the text colour on a rounded box of the badge colour.
 */
public class BadgeSpan extends ReplacementSpan {

    private final int badgeColor;
    private final int textColor;

    public BadgeSpan(int badgeColor, int textColor) {
        this.badgeColor = badgeColor;
        this.textColor = textColor;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        return Math.round(paint.measureText(text, start, end));
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
            int bottom, Paint paint) {
        // The paint is shared with the rest of the line, so its colour is saved here and restored
        // at the end.
        int color = paint.getColor();
        float width = paint.measureText(text, start, end);
        // A radius of half the line height gives the box round ends.
        float radius = (bottom - top) / 2f;
        paint.setColor(badgeColor);
        canvas.drawRoundRect(new RectF(x, top, x + width, bottom), radius, radius, paint);
        paint.setColor(textColor);
        canvas.drawText(text, start, end, x, y, paint);
        paint.setColor(color);
    }
}
