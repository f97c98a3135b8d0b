/*
 * A replacement span that reports the plain text width as its size. It then draws a filled rounded
 * rectangle over that width and the full line height, and draws the text on top. It borrows the
 * caller's paint and puts its colour back afterwards.
 */
package com.belrozo.videobox.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

/**
 * Draws its text in one colour on a rounded badge of another, like an unread count.
 */
public class TwoColorSpan extends ReplacementSpan {

    private final int backgroundColor;
    private final int textColor;

    public TwoColorSpan(int backgroundColor, int textColor) {
        this.backgroundColor = backgroundColor;
        this.textColor = textColor;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // Rounded to whole pixels, so a width of 17.6 reserves 18. The font metrics are left
        // alone, so the line height does not change.
        return Math.round(paint.measureText(text, start, end));
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        float width = paint.measureText(text, start, end);
        int color = paint.getColor();
        paint.setColor(backgroundColor);
        // Half the line height gives round ends: a 40-pixel line gets a 20-pixel radius.
        float radius = (bottom - top) / 2f;
        canvas.drawRoundRect(new RectF(x, top, x + width, bottom), radius, radius, paint);
        paint.setColor(textColor);
        canvas.drawText(text, start, end, x, y, paint);
        // The paint is shared with the surrounding text, so its colour must be restored.
        paint.setColor(color);
    }
}
