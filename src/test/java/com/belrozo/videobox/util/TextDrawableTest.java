/*
 * Renders TextDrawable and TextSpan into white bitmaps under native graphics and counts dark
 * pixels to check where the text lands. TextDrawable's intrinsic size is the laid-out text size
 * plus its padding. Its draw call restores the canvas and honours alpha. TextSpan measures and
 * draws its own string rather than the characters it covers.
 */
package com.belrozo.videobox.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextDrawableTest {

    private static int darkPixels(Bitmap bitmap) {
        int count = 0;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                // White has red 255 and black text has red 0, so any pixel with red under 128
                // counts as ink, including anti-aliased edges darker than mid grey.
                if (Color.red(bitmap.getPixel(x, y)) < 128) {
                    count++;
                }
            }
        }
        return count;
    }

    @Test
    public void theTextIsDrawnInsideItsPadding() {
        TextDrawable drawable = new TextDrawable(RuntimeEnvironment.getApplication(), "Hello", null, 30f, Color.BLACK);
        TextPaint paint = new TextPaint();
        paint.setTextSize(30f);
        // The desired width is rounded to the nearest pixel and a centred StaticLayout gives the
        // height; these are the measures the intrinsic size assertions below expect.
        int textWidth = (int) (StaticLayout.getDesiredWidth("Hello", paint) + 0.5f);
        int textHeight = new StaticLayout("Hello", paint, textWidth, Layout.Alignment.ALIGN_CENTER, 1f, 0, false).getHeight();
        drawable.setPadding(20, 10, 4, 6);
        // Left 20 plus right 4 gives 24 extra width, and top 10 plus bottom 6 gives 16 extra
        // height.
        assertEquals(textWidth + 24, drawable.getIntrinsicWidth());
        assertEquals(textHeight + 16, drawable.getIntrinsicHeight());

        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        Canvas canvas = new Canvas(bitmap);
        int saves = canvas.getSaveCount();
        drawable.draw(canvas);
        // An unchanged save count shows that draw restores every save it makes on the canvas.
        assertEquals(saves, canvas.getSaveCount());
        assertTrue(darkPixels(bitmap) > 0);
        // Nothing lands in the left and top padding.
        assertEquals(0, darkPixels(Bitmap.createBitmap(bitmap, 0, 0, 20, bitmap.getHeight())));
        assertEquals(0, darkPixels(Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), 10)));

        // The alpha is applied when drawing.
        bitmap.eraseColor(Color.WHITE);
        drawable.setAlpha(0);
        drawable.draw(canvas);
        assertEquals(0, darkPixels(bitmap));
    }

    @Test
    public void aTextSpanDrawsItsOwnText() {
        TextSpan span = new TextSpan("@Ann");
        Paint paint = new Paint();
        paint.setTextSize(30f);
        Paint.FontMetricsInt fm = new Paint.FontMetricsInt();
        // The span covers "x", but its size is the truncated width of "@Ann" measured with the
        // paint, and it copies the paint's descent into fm.
        assertEquals((int) paint.measureText("@Ann"), span.getSize(paint, "x", 0, 1, fm));
        assertEquals(paint.getFontMetricsInt().descent, fm.descent);

        Bitmap bitmap = Bitmap.createBitmap(100, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        span.draw(new Canvas(bitmap), "x", 0, 1, 0f, 0, 30, 40, paint);
        assertTrue(darkPixels(bitmap) > 0);
        // A null text measures 0 and accepts a null metrics object.
        assertEquals(0, new TextSpan(null).getSize(paint, "x", 0, 1, null));
    }
}
