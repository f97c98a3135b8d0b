/*
 * Draws each shape class onto a 200 by 200 ARGB bitmap with Robolectric native graphics and checks
 * single pixels. drag runs a shape through startAt, one extendTo at the midpoint and then finish,
 * the order a gesture gives. painted counts pixels with non-zero alpha to tell whether anything
 * was drawn at all. The tests separate shapes that paint during the gesture, once a canvas is set,
 * from shapes that paint only when draw is called, and check which pixels each outline, fill or
 * trail covers.
 */
package com.belrozo.annotate.shape;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.RectF;

import com.belrozo.annotate.AnnotateToolType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShapeTest {

    /**
     * JUnit 4 makes a new instance for each test method, so every test starts on a fresh, fully
     * transparent bitmap.
     */
    private final Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
    private final Canvas canvas = new Canvas(bitmap);

    private int at(int x, int y) {
        return bitmap.getPixel(x, y);
    }

    private static void drag(Shape shape, float x0, float y0, float x1, float y1) {
        shape.startAt(x0, y0);
        // The midpoint gives each shape exactly one intermediate point; a drag from (20, 100) to
        // (180, 100) passes through (100, 100).
        shape.extendTo((x0 + x1) / 2, (y0 + y1) / 2);
        shape.finish(x1, y1);
    }

    private int painted() {
        int count = 0;
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 200; y++) {
                // Alpha alone decides, so a faint or translucent mark still counts.
                if (Color.alpha(at(x, y)) != 0) {
                    count++;
                }
            }
        }
        return count;
    }

    // Shapes draw on a Canvas.
    @Test
    public void anOpaquePenPaintsAsItGoesAndATranslucentOneWhenDrawn() {
        // With a canvas set, the opaque pen paints during the drag itself. A width of 6 leaves 3
        // px on each side of y 100, so y 102 is painted and y 110 is not.
        PenShape pen = new PenShape(6, Color.RED, 255);
        pen.setCanvas(canvas);
        drag(pen, 20, 100, 180, 100);
        assertEquals(Color.RED, at(100, 100));
        assertEquals(Color.RED, at(100, 102));
        assertEquals(0, at(100, 110));

        bitmap.eraseColor(0);
        // At alpha 128 nothing is painted during the drag. draw then paints it at about half
        // alpha, within 2.
        PenShape translucent = new PenShape(6, Color.BLUE, 128);
        translucent.setCanvas(canvas);
        drag(translucent, 20, 50, 180, 50);
        assertEquals(0, painted());
        translucent.draw(canvas);
        assertEquals(128, Color.alpha(at(100, 50)), 2);
        // Calling draw with null must not throw.
        translucent.draw(null);
    }

    @Test
    public void theHighlighterIsAWideCyanTrailOfItsLastFivePoints() {
        HighlighterShape highlighter = new HighlighterShape(2, Color.RED, 255);
        // Until a canvas is set, extendTo and draw paint nothing.
        highlighter.extendTo(10, 100);
        highlighter.draw(canvas);
        assertEquals(0, painted());

        highlighter.setCanvas(canvas);
        // Ten points from x 10 to x 190 in steps of 20. Only the last five, 110 to 190, are kept,
        // so x 60 stays empty.
        for (int x = 10; x <= 190; x += 20) {
            highlighter.extendTo(x, 100);
        }
        highlighter.draw(canvas);
        // Points 110..190 are kept; 12 px wide; cyan at alpha 0xc8.
        assertEquals(Color.argb(0xc8, 0x96, 0xff, 0xff), at(150, 100), 0x02020202);
        // y 105 lies inside the trail's half width around y 100, and y 110 lies outside it.
        assertEquals(0xc8, Color.alpha(at(150, 105)));
        assertEquals(0, at(150, 110));
        assertEquals(0, at(60, 100));

        bitmap.eraseColor(0);
        // After finish the trail is gone, so draw paints nothing.
        highlighter.finish(190, 100);
        highlighter.draw(canvas);
        assertEquals(0, painted());
    }

    @Test
    public void arrowsPointTheirHeadsAtTheEndAndTheFeatheredOutlineStartsAtTheTail() {
        ArrowShape single = new ArrowShape(4, Color.BLACK, 255);
        single.setToolType(AnnotateToolType.ANNO_TOOL_TYPE_AUTO_ARROW1);
        // The ARROW1 type gives a single head at the end point (180, 100).
        drag(single, 20, 100, 180, 100);
        single.draw(canvas);
        // The head is wider than the shaft near the end.
        assertEquals(Color.BLACK, at(170, 100));
        // At x 160 the head spreads to y 105, while at x 60 near the tail only the shaft on y 100
        // is painted.
        assertEquals(Color.BLACK, at(160, 105));
        assertEquals(0, at(60, 106));
        assertEquals(Color.BLACK, at(60, 100));

        ArrowShape feathered = new ArrowShape(4, Color.BLACK, 255);
        // With no tool type set, buildFeatheredArrow traces a path that spans exactly from tail x
        // 100 to end x 180 and rises less than 20 px above y 100.
        drag(feathered, 100, 100, 180, 100);
        Path outline = new Path();
        feathered.buildFeatheredArrow(outline);
        RectF bounds = new RectF();
        outline.computeBounds(bounds, true);
        assertEquals(100, bounds.left, 0.01f);
        assertEquals(180, bounds.right, 0.01f);
        assertTrue(bounds.top > 80);

        bitmap.eraseColor(0);
        ArrowShape both = new ArrowShape(4, Color.BLACK, 255);
        // With two heads, the region near each end reaches y 106, at x 45 and x 155, but the
        // middle at x 100 does not.
        both.setToolType(AnnotateToolType.ANNO_TOOL_TYPE_AUTO_DOUBLE_ARROW);
        drag(both, 20, 100, 180, 100);
        both.draw(canvas);
        assertEquals(Color.BLACK, at(45, 106));
        assertEquals(Color.BLACK, at(155, 106));
        assertEquals(0, at(100, 106));
    }

    @Test
    public void linesRectanglesAndOvalsAreOutlinedAndTheFilledKindsFilled() {
        GeometricShape line = new GeometricShape(4, Color.RED, 255);
        line.setToolType(AnnotateToolType.ANNO_TOOL_TYPE_AUTO_LINE);
        // The diagonal from (20, 20) to (180, 180) passes through (100, 100) but not (100, 20).
        drag(line, 20, 20, 180, 180);
        line.draw(canvas);
        assertEquals(Color.RED, at(100, 100));
        assertEquals(0, at(100, 20));

        bitmap.eraseColor(0);
        GeometricShape rect = new GeometricShape(4, Color.RED, 255);
        rect.setToolType(AnnotateToolType.ANNO_TOOL_TYPE_AUTO_RECTANGLE);
        // The rectangle outline crosses (100, 20) and (20, 100), and its centre stays empty.
        drag(rect, 20, 20, 180, 180);
        rect.draw(canvas);
        assertEquals(Color.RED, at(100, 20));
        assertEquals(Color.RED, at(20, 100));
        assertEquals(0, at(100, 100));

        bitmap.eraseColor(0);
        // Width 0 and alpha 0 fall back to 4 px, opaque.
        GeometricShape oval = new GeometricShape(0, Color.RED, 0);
        oval.setToolType(AnnotateToolType.ANNO_TOOL_TYPE_AUTO_ELLIPSE);
        // The oval spans x 20 to 180 and y 60 to 140. Its top edge at (100, 60) is stroked about 4
        // px thick, so y 61 is painted and y 64 is not. The corner (24, 64) lies outside the
        // curve, and the centre is not filled.
        drag(oval, 20, 60, 180, 140);
        oval.draw(canvas);
        assertEquals(Color.RED, at(100, 60));
        assertEquals(Color.RED, at(100, 61));
        assertEquals(0, at(100, 64));
        assertEquals(0, at(24, 64));
        assertEquals(0, at(100, 100));

        bitmap.eraseColor(0);
        GeometricShape filled = new GeometricShape(4, Color.RED, 255);
        // The _FILL variant paints the centre, while the corner outside the curve stays clear.
        filled.setToolType(AnnotateToolType.ANNO_TOOL_TYPE_AUTO_ELLIPSE_FILL);
        drag(filled, 20, 60, 180, 140);
        filled.draw(canvas);
        assertEquals(Color.RED, at(100, 100));
        assertEquals(0, at(24, 64));
        filled.draw(null);
    }

    @Test
    public void textShapesHaveNoTextToDraw() {
        // TextShape, TextLabelShape and the star stamp all draw nothing; painted stays 0 until the
        // rounded rectangle is drawn.
        TextShape text = new TextShape(4, Color.BLACK, 255);
        drag(text, 20, 20, 180, 180);
        text.draw(canvas);
        new TextLabelShape(12, Color.BLACK, 255).draw(canvas);
        StampShape stamp = new StampShape(4, Color.BLACK, 255);
        stamp.setToolType(AnnotateToolType.ANNO_TOOL_TYPE_AUTO_STAMP_STAR);
        stamp.draw(canvas);
        GeometricShape rounded = new GeometricShape(4, Color.RED, 255);
        // The rounded rectangle is given a context. It paints nothing during the drag, and its
        // draw fills even the centre.
        rounded.context = RuntimeEnvironment.getApplication();
        rounded.setToolType(AnnotateToolType.ANNO_TOOL_TYPE_AUTO_ROUNDEDRECTANGLE);
        drag(rounded, 20, 20, 180, 180);
        assertEquals(0, painted());
        rounded.draw(canvas);
        assertEquals(Color.RED, at(100, 100));
    }
}
