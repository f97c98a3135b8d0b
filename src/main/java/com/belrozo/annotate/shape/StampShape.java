/*
 * Paints a prepared path with a paint built from the given color, alpha and brush size, outlined
 * by default. The tool type adjusts this: arrow, star and heart stamps switch the paint to fill,
 * and the question-mark stamp also draws a filled oval inside bounds after the path.
 */
package com.belrozo.annotate.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.belrozo.annotate.AnnotateToolType;

/**
 * Shape object for drawing stamp
 * 徽章
 *
 */
public class StampShape extends Shape {
    private Path path = new Path();
    private Paint paint = new Paint();
    /**
     * Oval area for the question-mark stamp's dot; draw reads it only for that type.
     */
    RectF bounds = new RectF();//esp. for ellipse
    private AnnotateToolType toolType = AnnotateToolType.ANNO_TOOL_TYPE_NONE;

    public StampShape(float brushSize, int color, int alpha) {
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setColor(color);
        paint.setAlpha(alpha);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(brushSize);
    }

    @Override
    public void draw(Canvas canvas) {
        if (canvas != null) {
            canvas.drawPath(path, paint);
        	if (AnnotateToolType.ANNO_TOOL_TYPE_AUTO_STAMP_QM == toolType) {
        		// The dot is filled; the stroke style is restored afterwards so the path keeps its
        		// outline on later draws.
        		paint.setStyle(Paint.Style.FILL);
          		canvas.drawOval(bounds, paint);
          		paint.setStyle(Paint.Style.STROKE);
        	}
        }
    }

    /**
     * 徽章的类型
     */
    @Override
    public void setToolType(AnnotateToolType toolType) {
    	this.toolType = toolType;
    	// Other types keep whatever style the paint already has, which is stroke from the
    	// constructor.
    	if (AnnotateToolType.ANNO_TOOL_TYPE_AUTO_STAMP_ARROW == this.toolType
    			|| AnnotateToolType.ANNO_TOOL_TYPE_AUTO_STAMP_STAR == this.toolType
    			|| AnnotateToolType.ANNO_TOOL_TYPE_AUTO_STAMP_HEART == this.toolType) {
    		paint.setStyle(Paint.Style.FILL);
    	}
    }

}
