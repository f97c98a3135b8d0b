package com.belrozo.videobox.share;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Shows the colour that annotations are drawn with, as a round swatch.
 */
public class ColorSelectedImage extends ImageView {

    public ColorSelectedImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColor(int color) {
        GradientDrawable swatch = new GradientDrawable();
        swatch.setShape(GradientDrawable.OVAL);
        swatch.setColor(color);
        setImageDrawable(swatch);
    }
}
