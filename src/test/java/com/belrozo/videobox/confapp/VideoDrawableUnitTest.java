/*
 * Builds drawable units on render units from the shared video manager. Each covers a 100x40 rect
 * at (10, 10) and has a solid colour drawable and, optionally, a tap listener. A press inside
 * swaps the normal and pressed textures in slots 4 and 5, and a release inside reports a tap and
 * swaps them back. The unit does not consume a null event, a press or release outside, any press
 * on a unit with no listener, or any touch on a disabled unit. Further tests check the bitmap
 * unit's texture size and the fields of RenderTexture.
 */
package com.belrozo.videobox.confapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Tappable images in a user's video unit: textures in slots 4 and 5, and the tap rules. */
@RunWith(RobolectricTestRunner.class)
public class VideoDrawableUnitTest {

    private final VideoSessionMgr videoMgr = ConfMgr.getInstance().getVideoSessionMgr();
    /**
     * Left 10, top 10, width 100, height 40, so touches at x 50 or 60 with y 30 fall inside and x
     * 200 falls outside.
     */
    private final ConfRect rect = new ConfRect(10, 10, 100, 40);

    private VideoDrawableUnit newUnit(List<VideoDrawableUnit> taps) {
        VideoDrawableUnit unit = new VideoDrawableUnit(videoMgr.createRenderUnit(rect), rect);
        unit.setVideoView(VideoTileTest.sceneItem());
        unit.setDrawable(new ColorDrawable(0xFF336699));
        // A null list gives a unit with no tap listener, which the second test uses.
        if (taps != null) {
            unit.setTapListener(taps::add);
        }
        return unit;
    }

    private static MotionEvent event(int action, float x, float y) {
        // An event at (x, y) with down and event times of 0 and no meta state.
        return MotionEvent.obtain(0, 0, action, x, y, 0);
    }

    @Test
    public void aPressInsideSwapsTheTexturesAndAReleaseInsideTaps() {
        List<VideoDrawableUnit> taps = new ArrayList<>();
        VideoDrawableUnit unit = newUnit(taps);
        long id = unit.getUserId();
        assertEquals(0, videoMgr.getPic(id, 4).top);
        // The hidden pressed texture sits at top Integer.MIN_VALUE while the visible normal one is
        // at top 0; a press swaps the two.
        assertEquals(Integer.MIN_VALUE, videoMgr.getPic(id, 5).top);

        assertTrue(unit.onTouchEvent(event(MotionEvent.ACTION_DOWN, 50, 30)));
        assertEquals(Integer.MIN_VALUE, videoMgr.getPic(id, 4).top);
        assertEquals(0, videoMgr.getPic(id, 5).top);

        // The release at x 60 is still inside, so it counts as a tap even though it is not where
        // the press landed, and the normal texture returns.
        assertTrue(unit.onTouchEvent(event(MotionEvent.ACTION_UP, 60, 30)));
        assertEquals(List.of(unit), taps);
        assertEquals(0, videoMgr.getPic(id, 4).top);
    }

    @Test
    public void touchesThatAreNotTapsAreNotConsumed() {
        List<VideoDrawableUnit> taps = new ArrayList<>();
        VideoDrawableUnit unit = newUnit(taps);
        assertFalse(unit.onTouchEvent(null));
        assertFalse(unit.onTouchEvent(event(MotionEvent.ACTION_DOWN, 200, 30)));

        assertTrue(unit.onTouchEvent(event(MotionEvent.ACTION_DOWN, 50, 30)));
        // A release outside after a press inside is not consumed and reports no tap.
        assertFalse(unit.onTouchEvent(event(MotionEvent.ACTION_UP, 200, 30)));
        assertTrue(taps.isEmpty());

        // Without a tap listener even a press inside is refused.
        assertFalse(newUnit(null).onTouchEvent(event(MotionEvent.ACTION_DOWN, 50, 30)));

        // Disabling deletes both textures, and a disabled unit ignores touches.
        unit.setEnabled(false);
        assertNull(videoMgr.getPic(unit.getUserId(), 4));
        assertNull(videoMgr.getPic(unit.getUserId(), 5));
        assertFalse(unit.onTouchEvent(event(MotionEvent.ACTION_DOWN, 50, 30)));
    }

    @Test
    public void aBitmapUnitUploadsAtUnitSizeAndKeepsTheCallersBitmap() {
        VideoBitmapUnit unit = new VideoBitmapUnit(videoMgr.createRenderUnit(rect), rect);
        unit.setVideoView(VideoTileTest.sceneItem());
        Bitmap bitmap = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        // A 20x20 bitmap is uploaded at the unit's 100x40 size, and the caller's bitmap is left
        // unrecycled.
        unit.setBitmap(bitmap);
        ConfRect texture = videoMgr.getPic(unit.getUserId(), 4);
        assertNotNull(texture);
        assertEquals(100, texture.width);
        assertEquals(40, texture.height);
        assertFalse(bitmap.isRecycled());

        // Setting null removes the texture.
        unit.setBitmap(null);
        assertNull(videoMgr.getPic(unit.getUserId(), 4));
    }

    @Test
    public void renderTexturesKeepOnlyTheirSize() {
        // After the first argument come width, height and extra; the three-argument form leaves
        // extra at 0.
        RenderUnit.RenderTexture texture = new RenderUnit.RenderTexture(7, 30, 20, 5);
        assertEquals(30, texture.width);
        assertEquals(20, texture.height);
        assertEquals(5, texture.extra);
        assertEquals(0, new RenderUnit.RenderTexture(7, 30, 20).extra);
    }
}
