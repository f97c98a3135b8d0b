/*
 * Draws a short trailing highlight that follows the pointer. Each extendTo appends the point,
 * keeps only the five most recent, and rebuilds the path as a polyline through them. draw paints
 * that path, and finish clears it, so nothing of the stroke stays once the gesture ends. Width,
 * color and alpha are fixed values set in the constructor.
 */
package com.belrozo.annotate.shape;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

/**
 * 荧光笔
 *
 */
public class HighlighterShape extends Shape {
    private Path path = new Path();
    private Paint paint = new Paint(); 
    private List<PointF> points = new ArrayList<PointF>();
    
    public HighlighterShape(float brushSize, int color, int alpha) {
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(12);
        paint.setColor(Color.argb(0xff, 0x96, 0xff, 0xff));
        paint.setAlpha(0xc8);
    }
    
    @Override
    public void startAt(float x, float y) {}

    @Override
    public void extendTo(float x, float y) {
        // Points are collected only after a canvas has been assigned.
        if (canvas == null) {
        	return;
        }
    	points.add(new PointF(x,y));
    	// Sliding window: after seven calls the path runs through the third to the seventh point.
    	if (points.size()>5) {
    		points.remove(0);
    	}
        path.reset();
        for (int i=0; i<points.size();i++) {
        	float xx = points.get(i).x;
        	float yy = points.get(i).y;
        	if (i == 0) {
        		path.moveTo(xx, yy);	
        	} else {
        		path.lineTo(xx, yy);
        	}
        }
    }

    @Override
    public void finish(float x, float y) {
    	points.clear();
        path.reset();
    }

    @Override
    public void draw(Canvas canvas) {
        if (canvas != null) {
            canvas.drawPath(path, paint);
        }
    }
}
