/*
 * Draws text at a fixed left x and top, one row per newline-separated part, using a filled paint
 * of the given size and color.
 */
package com.belrozo.annotate.shape;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Shape object for drawing text 文字
 *
 */
public class TextLabelShape extends Shape {
    private Paint paint = new Paint();
    private String text = "";
	private float x = 0;
	private float top = 0;
    
    public TextLabelShape(float labelSize, int color, int alpha) {
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setColor(color);
        paint.setAlpha(alpha);
        paint.setTextSize(labelSize);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

	@Override
	public void draw(Canvas canvas) {
		Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        if (canvas != null && text != null) {
        	String[] lines = text.split("\n");
        	if (lines.length > 0) {
	        	for (int index=0; index< lines.length; index++) {
	        		// Each row's baseline drops by the font's top height plus 4; e.g. with
	        		// fontMetrics.top = -12 the baselines sit at top + 16 and top + 28. split
	        		// drops trailing empty parts, so trailing newlines add no rows.
	        		canvas.drawText(lines[index], this.x, this.top + (index+1)*Math.abs(fontMetrics.top)+4, paint);				
	        	}
        	}
        }
    }
}
