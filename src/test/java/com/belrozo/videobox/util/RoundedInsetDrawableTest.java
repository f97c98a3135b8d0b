/*
 * Renders RoundedInsetDrawable into bitmaps under native graphics and samples single pixels. With
 * the boolean set, it cuts a bordered circle centred in the bounds. Without it, it draws a rounded
 * rectangle whose border colour and width can be changed after construction. A third test checks
 * how the intrinsic size is derived from the wrapped drawable and two bound values.
 */
package com.belrozo.videobox.util;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.ShapeDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RoundedInsetDrawableTest {

    @Test
    public void aCircleIsCutAndBordered() {
        RoundedInsetDrawable drawable = new RoundedInsetDrawable(new ColorDrawable(Color.BLUE), 0.5f, Color.RED, true, 0, 0, 4);
        drawable.setBounds(0, 0, 100, 60);
        Bitmap bitmap = Bitmap.createBitmap(100, 60, Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawColor(Color.TRANSPARENT);
        drawable.draw(new Canvas(bitmap));

        // A circle of diameter 52 around the centre (50, 30), with the border on its edge.
        assertEquals(Color.BLUE, bitmap.getPixel(50, 30));
        // A radius of 26 about the centre (50, 30) puts the top edge at y = 30 - 26 = 4 and the
        // left edge at x = 50 - 26 = 24, so both points fall on the red border.
        assertEquals(Color.RED, bitmap.getPixel(50, 4));
        assertEquals(Color.RED, bitmap.getPixel(24, 30));
        assertEquals(Color.TRANSPARENT, bitmap.getPixel(10, 30));
        // (26, 6) lies inside the circle's bounding square but about 34 pixels from the centre,
        // sqrt(24² + 24²), so it is past the radius and stays transparent.
        assertEquals(Color.TRANSPARENT, bitmap.getPixel(26, 6));
        assertEquals(Color.TRANSPARENT, bitmap.getPixel(1, 1));
    }

    @Test
    public void aRoundedRectFillsTheBounds() {
        RoundedInsetDrawable drawable = new RoundedInsetDrawable(new ColorDrawable(Color.BLUE), 0.1f, Color.RED, false, 0, 0, 2);
        // setColor and setStrokeWidth replace the red colour and the width 2 given to the
        // constructor, so the top edge shows green.
        drawable.setColor(Color.GREEN);
        drawable.setStrokeWidth(4);
        drawable.setBounds(0, 0, 100, 60);
        Bitmap bitmap = Bitmap.createBitmap(100, 60, Bitmap.Config.ARGB_8888);
        drawable.draw(new Canvas(bitmap));

        assertEquals(Color.BLUE, bitmap.getPixel(10, 30));
        assertEquals(Color.GREEN, bitmap.getPixel(50, 4));
        assertEquals(Color.TRANSPARENT, bitmap.getPixel(1, 1));
    }

    @Test
    public void theShorterSideTakesTheSmallerBound() {
        ShapeDrawable tall = new ShapeDrawable();
        tall.setIntrinsicWidth(40);
        tall.setIntrinsicHeight(80);
        RoundedInsetDrawable drawable = new RoundedInsetDrawable(tall, 0f, Color.RED, false, 200, 100, 0);
        // The 40 by 80 source has width as its shorter side, so width takes the smaller bound,
        // 100, and height takes the larger, 200.
        assertEquals(100, drawable.getIntrinsicWidth());
        assertEquals(200, drawable.getIntrinsicHeight());

        // With a bound of 0, the wrapped drawable's own 40 by 80 size is reported unchanged.
        RoundedInsetDrawable unbounded = new RoundedInsetDrawable(tall, 0f, Color.RED, false, 0, 100, 0);
        assertEquals(40, unbounded.getIntrinsicWidth());
        assertEquals(80, unbounded.getIntrinsicHeight());
    }
}
