/*
 * Paints a filled background path in the chosen color and a single line of text over it at textX,
 * textY. The text color is black or white depending on the background's brightness, and the text
 * is cut with an ellipsis to maxTextWidth on every draw. The input callbacks do nothing, so
 * position and content come only from the fields.
 */
package com.belrozo.annotate.shape;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.TextPaint;
import android.text.TextUtils;

/**
 * Shape object for drawing text
 * 文字
 *
 */
public class TextShape extends Shape {
    private Path path = new Path();

    Paint textPaint = new Paint();
    private Paint strokePaint = new Paint();

	private int textX = 0;
	private int textY = 0;
    
	private String text = "";
    private int maxTextWidth = 0;
    
    public TextShape(float brushSize, int color, int alpha) {
        // strokePaint
        strokePaint.setAntiAlias(true);
        strokePaint.setDither(true);
        strokePaint.setColor(color);
        strokePaint.setAlpha(alpha);
        strokePaint.setStyle(Paint.Style.FILL);
        strokePaint.setStrokeJoin(Paint.Join.MITER);
        strokePaint.setStrokeWidth(brushSize);
        
        // textPaint: black text on bright colors, white text on dark ones
        int textcolor = (((66 * Color.red(color) + 129 * Color.green(color)
                + 25 * Color.blue(color) + 128) >> 8) + 16);
        // The sum is BT.601 luma on a 16 to 235 scale: white gives ((56100 + 128) >> 8) + 16 =
        // 235, so black text; pure red gives 66 + 16 = 82, so white text.
        if (textcolor > 128) {
        	textPaint.setColor(Color.BLACK);
        } else {
        	textPaint.setColor(Color.WHITE);
        }
        
        textPaint.setTextSize(10);
        textPaint.setAntiAlias(true);
        textPaint.setDither(true);
        textPaint.setAlpha(alpha);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setStrokeJoin(Paint.Join.MITER);
        textPaint.setStrokeWidth(brushSize);
    }

	@Override
	public void draw(Canvas canvas) {
        // The path is drawn first so the text lies on top; the ellipsized string replaces text, so
        // the cut carries into later draws.
        if (canvas != null) {
            /* Draw path */
            canvas.drawPath(path, strokePaint);
            
            /* draw text */
            text = TextUtils.ellipsize(text, new TextPaint(textPaint), maxTextWidth, TextUtils.TruncateAt.END).toString();
            canvas.drawText(text, textX, textY, textPaint);
        }
    }

	@Override
    public void startAt(float x, float y) {
    }

	@Override
    public void extendTo(float x, float y) {
    }

	@Override
    public void finish(float x, float y) {
    }
}
