/*
 * Replaces the spanned characters with a fixed string of its own. getSize measures that string
 * with the given paint and copies the paint's font metrics, and draw paints it at the span's x and
 * baseline. The covered characters and their start and end are ignored.
 */
package com.belrozo.videobox.util;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.ReplacementSpan;

public class TextSpan extends ReplacementSpan {

    private String text = null;

    public TextSpan(String text) {
        // Null becomes an empty string, so such a span takes zero width.
        this.text = text == null ? "" : text;
    }
    
    /* (non-Javadoc)
     * @see android.text.style.ReplacementSpan#draw(android.graphics.Canvas, java.lang.CharSequence, int, int, float, int, int, int, android.graphics.Paint)
     */
    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end,
            float x, int top, int y, int bottom, Paint paint) {
        canvas.drawText(this.text, 0, this.text.length(), x, y, paint);
    }

    /* (non-Javadoc)
     * @see android.text.style.ReplacementSpan#getSize(android.graphics.Paint, java.lang.CharSequence, int, int, android.graphics.Paint.FontMetricsInt)
     */
    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end,
            Paint.FontMetricsInt fm) {
        if (fm != null) {
            // Filling fm from the paint keeps the line height the same as the surrounding text.
            paint.getFontMetricsInt(fm);
        }
        return (int)paint.measureText(this.text, 0, this.text.length());
    }

}
