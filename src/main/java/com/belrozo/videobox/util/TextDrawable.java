/*
 * Draws a fixed string as a Drawable. The constructor measures the text once with a TextPaint and
 * lays it out in a StaticLayout exactly as wide as the text. Padding shifts the drawing and adds
 * to the intrinsic size, while alpha and the color filter are stored and applied to the paint on
 * each draw. Text, size, typeface and color cannot change after construction.
 */
package com.belrozo.videobox.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

/**
 * A Drawable subclass in which text can be displayed.
 * 
 */
public class TextDrawable extends Drawable {

    /**
     * Pushed onto the paint at construction and again in every draw; setAlpha only updates this
     * field.
     */
    private int                   alpha            = -1;

    private Typeface              typeface         = null;

    private int                   textColor;

    private float                 textSize         = 0;

    private String                text             = null;

    private TextPaint             paint            = null;

    private StaticLayout          layout           = null;

    private int                   paddingLeft      = 0;

    private int                   paddingTop       = 0;

    private int                   paddingRight     = 0;

    private int                   paddingBottom    = 0;

    private ColorFilter           colorFilter      = null;

    public TextDrawable(Context ctx, String text, Typeface typeface,
            float textSize, int textColor) {
        this.text = text == null ? "" : text;
        this.typeface = typeface;
        this.textSize = textSize;
        this.textColor = textColor;

        paint = new TextPaint();
        if (this.typeface != null) {
            paint.setTypeface(this.typeface);
        }
        paint.setTextSize(this.textSize);
        paint.setColor(this.textColor);
        paint.setAlpha(alpha);
        paint.setAntiAlias(true);
        // The width is the measured text width rounded to the nearest pixel, so each line fits and
        // is centered within it.
        int maxWidth = (int) (StaticLayout.getDesiredWidth(this.text, paint) + 0.5f);
        layout = new StaticLayout(this.text, paint, maxWidth,
                Layout.Alignment.ALIGN_CENTER, 1f, 0, false);
    }

    /**
     * Changing the padding does not rebuild the layout; it only offsets the drawing and enlarges
     * the intrinsic size.
     */
    public void setPadding(int padLeft, int padTop, int padRight, int padBottom) {
        paddingLeft = padLeft;
        paddingTop = padTop;
        paddingRight = padRight;
        paddingBottom = padBottom;
    }

    @Override
    public void draw(Canvas canvas) {
        // The color is set before alpha because setColor also replaces the paint's alpha; swapping
        // the two lines would lose the stored alpha.
        paint.setColorFilter(colorFilter);
        paint.setColor(textColor);
        paint.setAlpha(alpha);
        canvas.save();
        canvas.translate(paddingLeft, paddingTop);
        layout.draw(canvas);
        canvas.restore();
    }

    @Override
    public int getIntrinsicHeight() {
        // For example, a 20 px layout with 4 px top and 6 px bottom padding reports 30.
        return layout.getHeight() + paddingTop + paddingBottom;
    }

    @Override
    public int getIntrinsicWidth() {
        return layout.getWidth() + paddingLeft + paddingRight;
    }

    @Override
    public int getOpacity() {
        return 0;
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        colorFilter = cf;
    }
}
