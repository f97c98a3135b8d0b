/*
 * Holds a filled, anti-aliased paint set from the given color and alpha, with alpha capped at 255;
 * no callbacks are overridden, so Shape's empty ones apply.
 */
package com.belrozo.annotate.shape;

import android.graphics.Paint;

    /**
     * 填充效果
     *
     */
    public class FillShape extends Shape {

        private Paint paint = new Paint();

        public FillShape(float brushSize, int color, int alpha) {
            alpha=(alpha>255)? 255:alpha;
            paint.setColor(color);
            paint.setAlpha(alpha);
            paint.setAntiAlias(true);
            paint.setDither(true);
            paint.setStyle(Paint.Style.FILL);
            paint.setStrokeJoin(Paint.Join.MITER);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeWidth(4);
        }

    }
