/*
 * Builds a filled arrow outline between a drag's start and end points in one of three styles, and
 * paints it. The input callbacks only record the two points: startAt puts both at the touch, while
 * extendTo and finish move the end. Each draw makes a fresh Path, picks a builder from the tool
 * type, which has no default, and fills the resulting polygon. Every builder first stretches a
 * short drag to a minimum length. It then takes a unit vector perpendicular to the shaft and
 * places each corner by stepping along the shaft with pointAlong and sideways along that normal.
 * All dimensions scale from the brush size.
 */
package com.belrozo.annotate.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;

import com.belrozo.annotate.AnnotateToolType;

/**
 * 箭头
 */
public class ArrowShape extends Shape {
    /**
     * Shared by every draw; FILL paints the closed arrow polygon solid.
     */
    private Paint paint = new Paint();
    private PointF startPoint = new PointF(0, 0);
    private PointF endPoint = new PointF(0, 0);    
    /**
     * Brush size that scales the shaft width and every head and feather dimension; the constructor
     * replaces the 4.0 default.
     */
    private float size = 4.0f;
    
    /**
     * Chooses the builder in draw; setToolType must run before the first draw, since there is no
     * default.
     */
    private AnnotateToolType toolType;
    
    public ArrowShape(float brushSize, int color, int alpha) {
        this.size = brushSize;
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setColor(color);
        paint.setAlpha(alpha);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeJoin(Paint.Join.MITER);
        paint.setStrokeWidth(2);
    }
    
    // vector functions
    float length(PointF p) {
        return (float) Math.sqrt(lengthSquared(p));
    }
    
    /**
     * Rotates the vector a quarter turn, e.g. (3, 4) becomes (-4, 3); this is the shaft normal
     * used for all sideways offsets.
     */
    PointF perpendicular(PointF p) {
        return new PointF(-p.y, p.x);
    }
    
    /**
     * Divides by the length, so it needs a non-zero vector; the builders ensure this by stretching
     * a zero-length drag first when size is positive.
     */
    PointF normalize(PointF p) {
        return scale(p, 1 / length(p));
    }
    
    PointF scale(PointF p, float s) {
        return new PointF(p.x * s, p.y * s);
    }
    
    PointF subtract(PointF first, PointF second) {
        return new PointF(first.x - second.x, first.y - second.y);
    }
    
    PointF add(PointF first, PointF second) {
        return new PointF(first.x + second.x, first.y + second.y);
    }
    
    /**
     * Returns the point on the tail-to-head line that lies distancePastHead beyond head, i.e. head
     * + (head - tail) * d / mag; a negative d steps back toward tail. Example: tail (0,0), head
     * (10,0) and d = -3 give (7,0).
     */
    PointF pointAlong(PointF tail, PointF head, float distancePastHead) {
        if (distancePastHead == 0)
            return head;
        float mag = distance(tail, head);
        // Coincident points have no direction, so the point is pushed along +x; a tap without a
        // drag therefore yields a horizontal arrow.
        if (mag == 0)
            return new PointF(head.x + distancePastHead, head.y);
        float newMag = mag + distancePastHead;
        float xprime = (newMag * head.x - distancePastHead * tail.x) / mag;
        float yprime = (newMag * head.y - distancePastHead * tail.y) / mag;
        return new PointF(xprime, yprime);
    }
    
    /**
     * Dart-style arrow: a shaft one brush size wide, a narrow feather notch and a wider head. The
     * outline runs tail corner, tail corner, notch, barb, tip, barb, notch, and back.
     */
    public void buildFeatheredArrow(Path outPath) {
    	
        // With size 4 these give a minimum length of 24, a fade length of 160, a feather 37.3 long
        // and 16 wide, and a head 41.3 long and 37.3 wide.
        float minLength = 6 * size + 0; // Don't create arrows too small
        float fadeOutLength = 40 * size + 0; // Fade arrow head when longer
        float arrowFeatherLength = 9.33333f * size + 0;
        float arrowFeatherWidth = 4 * size + 0;
        float arrowHeadLength = 10.3333f * size + 0;
        float arrowHeadWidth = 9.3333f * size + 0;
        
        // Ensure points are objects and not references
        PointF tail = new PointF(startPoint.x, startPoint.y);
        PointF head = new PointF(endPoint.x, endPoint.y);
        float mag = distance(tail, head);
        // Make the arrow a standard length
        if (mag < minLength) {
            head = pointAlong(tail, head, minLength - mag);
        }
        mag = distance(tail, head);
        
        // Shrink the arrow if needed
        if (mag < fadeOutLength) {
            // Scales the head parts linearly, from 30% at zero length up to 100% at fadeOutLength;
            // with size 4 and a length of 80, factor = 0.7 * 80 / 160 + 0.3 = 0.65.
            float factor = 0.7f * mag / fadeOutLength + 0.3f;
            arrowFeatherLength *= factor;
            arrowFeatherWidth *= factor;
            arrowHeadLength *= factor;
            arrowHeadWidth *= factor;
        }
        
        // Computed after the length adjustment, so head differs from tail and the normal can be
        // normalized.
        PointF dirN = normalize(perpendicular(subtract(head, tail)));
        
        
    	PointF halfperpwidth = scale(dirN, (size/2));
    	PointF tailpoint1 = add(tail, halfperpwidth);
    	PointF tailpoint2 = subtract(tail, halfperpwidth);
        
        PointF arrowAttachment = pointAlong(tail, head, -arrowFeatherLength);
        PointF attachperpwidth = scale(dirN, (arrowFeatherWidth/2));
        PointF pointA = add(arrowAttachment, attachperpwidth);
        PointF pointB = subtract(arrowAttachment, attachperpwidth);
        
        // The head width sits further back from the tip than the feather notch (10.33 vs 9.33
        // times size), so the barbs sweep back past the notch.
        PointF arrowAttachment2 = pointAlong(tail, head, -arrowHeadLength);
        PointF attachperpwidth2 = scale(dirN, arrowHeadWidth/2);
        PointF pointC = add(arrowAttachment2, attachperpwidth2);
        PointF pointD = subtract(arrowAttachment2, attachperpwidth2);
    	
        outPath.moveTo(tailpoint1.x, tailpoint1.y);
        outPath.lineTo(tailpoint2.x, tailpoint2.y);
        outPath.lineTo(pointB.x, pointB.y);
        outPath.lineTo(pointD.x, pointD.y);
        outPath.lineTo(head.x, head.y);
        outPath.lineTo(pointC.x, pointC.y);
        outPath.lineTo(pointA.x, pointA.y);
        outPath.lineTo(tailpoint1.x, tailpoint1.y);
        outPath.close();
        
    }
    
    // 单箭头
    public void buildSingleArrow(Path outPath) {
    	
        float minLength = 3 * size; // Don't create arrows too short
        // Each dimension has a floor for small brushes: at size 1 the head is 10.5, the barbs sit
        // 14 back and span 11.5; at size 4 these become 24, 36 and 25.2.
        float arrowHeadLength = Math.max(10.5f, 6 * size); // 处理单箭头三角
        float arrowFeatherLength = Math.max(14f, 9.0f * size); // 处理后方片,向后的增长
        float arrowFeatherWidth = Math.max(11.5f, 6.3f * size); // 处理后方片，侧着的增长
        
        // Ensure points are objects and not references
        PointF tail = new PointF(startPoint.x, startPoint.y);
        PointF head = new PointF(endPoint.x, endPoint.y);
        float mag = distance(tail, head);
        
        // 如果拖动的距离小于规定的最小距离，那么只能输出默认最小距离
        if (mag < minLength) {
            // Stretches a short drag to exactly minLength (3 * size) along its own direction.
            head = pointAlong(new PointF(tail.x, tail.y), new PointF(head.x, head.y), minLength - mag);
        }
        mag = distance(tail, head);
        
        //setup
        PointF dirN = normalize(perpendicular(subtract(head, tail))); // 正交向量
        
        // 中间矩形上边
    	PointF halfperpwidth = scale(dirN, (size/2));
    	PointF point2 = add(tail, halfperpwidth);
    	PointF point1 = subtract(tail, halfperpwidth);
        
    	// 中间矩形下边
        PointF arrowAttachment1 = pointAlong(tail, head, -arrowHeadLength);
        // The shaft keeps its brush width up to the head attachment, so it forms a rectangle from
        // the tail to headLength short of the tip.
        PointF attachperpwidth = scale(dirN, (size/2));
        PointF point3 = add(arrowAttachment1, attachperpwidth);
        PointF point4 = subtract(arrowAttachment1, attachperpwidth);
        
        // 后面的大三角下
        PointF arrowAttachment2 = pointAlong(tail, head, -arrowFeatherLength);
        PointF attachperpwidth2 = scale(dirN, arrowFeatherWidth/2);
        PointF point5 = add(arrowAttachment2, attachperpwidth2);
        PointF point6 = subtract(arrowAttachment2, attachperpwidth2);
        
        // Outline: tail edge, shaft side, barb, tip, other barb, other shaft side; close() adds
        // the last edge back to point2.
        outPath.moveTo(point2.x, point2.y);
        outPath.lineTo(point1.x, point1.y);
        outPath.lineTo(point4.x, point4.y);
        outPath.lineTo(point6.x, point6.y);
        outPath.lineTo(head.x, head.y);
        outPath.lineTo(point5.x, point5.y);
        outPath.lineTo(point3.x, point3.y);
        outPath.close();// 把曲线闭合
    }
    
    // 双箭头
    public void buildDoubleArrow(Path outPath) {
    	
        float minLength = 3 * size; // Don't create arrows too short
        float arrowHeadLength = Math.max(10.5f, 6 * size); // 处理单箭头三角
        float arrowFeatherLength = Math.max(14f, 9.0f * size); // 处理后方片,向后的增长
        float arrowFeatherWidth = Math.max(11.5f, 6.3f * size); // 处理后方片，侧着的增长
        
        // Ensure points are objects and not references
        PointF tail = new PointF(startPoint.x, startPoint.y);
        PointF head = new PointF(endPoint.x, endPoint.y);
        float mag = distance(new PointF(tail.x, tail.y), new PointF(head.x, head.y));
        
        // 如果拖动的距离小于规定的最小距离，那么只能输出默认最小距离
        if (mag < minLength) {
            head = pointAlong(new PointF(tail.x, tail.y), new PointF(head.x, head.y), minLength - mag);
        }
        mag = distance(tail, head);
        
        //setup
        PointF dirN = normalize(perpendicular(subtract(head, tail))); // 正交向量
        
        // 后面的大三角上up
        PointF arrowAttachment3 = pointAlong(head, tail, -arrowFeatherLength);
        PointF attachperpwidth3 = scale(dirN, arrowFeatherWidth/2);
        PointF point7 = add(arrowAttachment3, attachperpwidth3);
        PointF point8 = subtract(arrowAttachment3, attachperpwidth3);
        
        // 中间矩形后三角上up
        PointF arrowAttachment4 = pointAlong(head, tail, -arrowHeadLength);
        PointF attachperpwidth4 = scale(dirN, (size/2));
        PointF point9 = add(arrowAttachment4, attachperpwidth4);
        PointF point10 = subtract(arrowAttachment4, attachperpwidth4);
        
        // 后面的大三角上down
        PointF arrowAttachment5 = pointAlong(tail, head, -arrowFeatherLength);
        PointF attachperpwidth5 = scale(dirN, arrowFeatherWidth/2);
        PointF point11 = add(arrowAttachment5, attachperpwidth5);
        PointF point12 = subtract(arrowAttachment5, attachperpwidth5);
        
        // 中间矩形前三角down
        PointF arrowAttachment6 = pointAlong(tail, head, -arrowHeadLength);
        PointF attachperpwidth6 = scale(dirN, (size/2));
        PointF point13 = add(arrowAttachment6, attachperpwidth6);
        PointF point14 = subtract(arrowAttachment6, attachperpwidth6);
        
        // Starts at the tail tip and goes along one side through the tail barb, the shaft and the
        // head barb to the head tip, then returns along the other side, so both ends get the same
        // head. At size 4 each barb sits 36 in from its tip, and the shaft narrows 24 in.
        outPath.moveTo(tail.x, tail.y);
        outPath.lineTo(point7.x, point7.y);
        outPath.lineTo(point9.x, point9.y);
        outPath.lineTo(point13.x, point13.y);
        outPath.lineTo(point11.x, point11.y);
        outPath.lineTo(head.x, head.y);
        outPath.lineTo(point12.x, point12.y);
        outPath.lineTo(point14.x, point14.y);
        outPath.lineTo(point10.x, point10.y);
        outPath.lineTo(point8.x, point8.y);
        outPath.close();// 把曲线闭合
    }
    
    
    float lengthSquared(PointF p) {
        return p.x*p.x + p.y*p.y;
    }
    
    /**
     * Euclidean distance; the argument order does not change the result.
     */
    float distance(PointF tail, PointF head) {
        return length(subtract(tail, head));
    }
    
    /**
     * Both points start at the touch, so a tap alone is a zero-length drag that the builders
     * stretch to minimum length.
     */
    @Override
    public void startAt(float x, float y) {
        startPoint.x = x;
        startPoint.y = y;
        endPoint.x = x;
        endPoint.y = y;
    }

    /**
     * Only the end moves; the outline is rebuilt from the two points on every draw, so nothing
     * accumulates between moves.
     */
    @Override
    public void extendTo(float x, float y) {
        endPoint.x = x;
        endPoint.y = y;
    }

    @Override
    public void finish(float x, float y) {
        endPoint.x = x;
        endPoint.y = y;
    }
    
    @Override
    public void draw(Canvas canvas) {
        if (canvas != null) {
            // A new path per draw keeps each outline from being appended to an earlier one.
            Path linesPath = new Path();
            switch (toolType) {
	            case ANNO_TOOL_TYPE_AUTO_ARROW1: {// 单尖头
	            	buildSingleArrow(linesPath);
	            	break;
	            }
	            case ANNO_TOOL_TYPE_AUTO_ARROW2: {// 飞镖箭头
	            	buildFeatheredArrow(linesPath);
	            	break;
	            }
	            case ANNO_TOOL_TYPE_AUTO_DOUBLE_ARROW: {// 双尖头
	            	buildDoubleArrow(linesPath);
	            	break;
	            }
            }
            canvas.drawPath(linesPath, paint);
        }
    }
    
    /**
     * 箭头类型
     */
    @Override
    public void setToolType(AnnotateToolType toolType) {
    	this.toolType = toolType;
    }
}
