/*
 * Draws a line, rectangle, rounded rectangle or ellipse spanning the drag's start and end points,
 * with an optional label over it. startAt puts both corners at the touch, extendTo and finish move
 * the end corner, and draw renders the current corners each time. setToolType chooses both the
 * figure drawn and whether the paint outlines or fills it. The label uses its own paint, in white
 * and opaque, and is centred in the box and truncated to fit.
 */
package com.belrozo.annotate.shape;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;
import android.text.TextUtils;

import com.belrozo.annotate.AnnotateToolType;
import us.zoom.androidlib.util.UiUtil;

/**
 * 几何图形(直线、矩形、圆、圆角矩形)
 */
public class GeometricShape extends Shape {

	private float startX = 0;
	private float startY = 0;
	
	private float endX = 0;
	private float endY = 0;

	private Paint strokePaint = new Paint();
    private Paint textPaint = new Paint();
    /**
     * The NONE default matches no case in draw, so only the label, if any, is drawn.
     */
    private AnnotateToolType toolType = AnnotateToolType.ANNO_TOOL_TYPE_NONE;
    private String label = "";
    private int textSize = 10;
    
    /**
     * A non-positive alpha falls back to fully opaque, and a non-positive stroke size falls back
     * to 4.
     */
    public GeometricShape(float strokeSize, int color, int alpha) {
        
        strokePaint.setAntiAlias(true);
        strokePaint.setDither(true);
        strokePaint.setColor(color);
        strokePaint.setAlpha(alpha > 0 ? alpha : 255);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(strokeSize > 0 ? strokeSize : 4f);
    }
    
    /**
     * Run on every labeled draw; it resets the paint to white, opaque, size 10.
     */
    private  void initTextPaint() {
    	textPaint.setColor(Color.WHITE);
    	textPaint.setTextSize(textSize);
    	textPaint.setAntiAlias(true);
    	textPaint.setDither(true);
    	textPaint.setAlpha(255);// 文字部分是不透明的
    	textPaint.setStyle(Paint.Style.FILL);
    	textPaint.setStrokeJoin(Paint.Join.MITER);
    	textPaint.setStrokeWidth(4);
    }

    @Override
    public void startAt(float x, float y) {
        startX = x;
        startY = y;
        endX = x;
        endY = y;
    }

    @Override
    public void extendTo(float x, float y) {
        endX = x;
        endY = y;
    }

    @Override
    public void finish(float x, float y) {
        endX = x;
        endY = y;
    }

    @Override
    public void draw(Canvas canvas) {
        if (canvas == null) {
        	return;
        }
        switch(toolType) {
        	case ANNO_TOOL_TYPE_AUTO_LINE: { // 线
        		canvas.drawLine(startX, startY, endX, endY, strokePaint);
        		break;
        	}
        	case ANNO_TOOL_TYPE_AUTO_RECTANGLE: 
        	case ANNO_TOOL_TYPE_AUTO_RECTANGLE_FILL: 
        	case ANNO_TOOL_TYPE_AUTO_RECTANGLE_SEMI_FILL :{// 矩形
        		canvas.drawRect(startX, startY, endX, endY, strokePaint);
        		break;
        	}
        	case ANNO_TOOL_TYPE_AUTO_ROUNDEDRECTANGLE:
        	case ANNO_TOOL_TYPE_AUTO_ROUNDEDRECTANGLE_SEMI_FILL: 
        	case ANNO_TOOL_TYPE_AUTO_ROUNDEDRECTANGLE_FILL:
        	case ANNO_TOOL_TYPE_AUTO_ANNOTATOR_NAME:
        	{// 圆角矩形
        		// Corner radius is a fixed 4 dp on both axes; the annotator-name type shares this
        		// box.
        		canvas.drawRoundRect(new RectF(startX, startY, endX, endY), UiUtil.dip2px(context, 4.0f),
        				UiUtil.dip2px(context, 4.0f), strokePaint);
        		break;
        	}
        	case ANNO_TOOL_TYPE_AUTO_ELLIPSE_SEMI_FILL:
        	case ANNO_TOOL_TYPE_AUTO_ELLIPSE_FILL:
        	case ANNO_TOOL_TYPE_AUTO_ELLIPSE: {// 椭圆 圆
        		RectF rectf = new RectF();
        		rectf.left = startX;
        		rectf.top = startY;
        		rectf.right = endX;
        		rectf.bottom = endY;
        		canvas.drawOval(rectf, strokePaint);
        		break;
        	}
        }
        
        if (label != null && !label.isEmpty()) {
        	initTextPaint();//这里初始化文字的paint，也可以改成预先初始化
        	Rect bounds = new Rect();
        	textPaint.getTextBounds(label, 0, label.length(), bounds);
        	// Centres the text horizontally; e.g. a box from x 0 to 100 with a 60-wide label gives
        	// x = 20. A label wider than the box lands left of startX, so it is pinned 5 dp inside
        	// instead.
        	float x = startX + (endX- startX-bounds.width())/2;//相对于传入的bounds中的left
        	if (x < startX) {
        		x = startX + UiUtil.dip2px(context, 5.0f);
        	}
        	Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        	// Vertical centre of the box minus the midpoint of the font's top and bottom, so the
        	// text's visual middle meets the box's middle; the int cast drops the fraction.
        	float dy = (int)(endY-(endY-startY)/2 - fontMetrics.top/2 - fontMetrics.bottom/2);//相对于传入的bounds中的top
        	// Cuts with an ellipsis to the box width minus 10 dp; the shortened string replaces
        	// label, so later draws start from it.
        	label = TextUtils.ellipsize(label, new TextPaint(textPaint), endX - startX - UiUtil.dip2px(context, 10.0f), TextUtils.TruncateAt.END).toString();
        	canvas.drawText(label, x, dy, textPaint);
        }
    }
    
    /**
     * 几何图形类型
     */
    @Override
    public void setToolType(AnnotateToolType toolType) {
    	// Only plain rectangle, ellipse and line are outlined; every other type, including the
    	// fill, semi-fill and rounded variants, is painted solid.
    	this.toolType = toolType;
    	if (AnnotateToolType.ANNO_TOOL_TYPE_AUTO_RECTANGLE == this.toolType
    			|| AnnotateToolType.ANNO_TOOL_TYPE_AUTO_ELLIPSE == this.toolType
    			|| AnnotateToolType.ANNO_TOOL_TYPE_AUTO_LINE == this.toolType) {
    		strokePaint.setStyle(Paint.Style.STROKE);
    	} else {
    		strokePaint.setStyle(Paint.Style.FILL);
    	}
    }
}
