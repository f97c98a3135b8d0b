package com.belrozo.videobox;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;

/**
 * Drawable resources drawn once into bitmaps and kept. A caller shares the kept bitmap and must not
 * recycle it.
 */
public class ResourceBitmapCache {

    private static final ResourceBitmapCache instance = new ResourceBitmapCache();

    private final SparseArray<Bitmap> bitmaps = new SparseArray<>();

    public static ResourceBitmapCache getInstance() {
        return instance;
    }

    /** The resource drawn at its intrinsic size (1 px at least), or null when it has no drawable. */
    public synchronized Bitmap getBitmap(int resId) {
        Bitmap bitmap = bitmaps.get(resId);
        if (bitmap != null && !bitmap.isRecycled()) {
            return bitmap;
        }
        Drawable drawable;
        try {
            drawable = MeetingSession.getNonNullInstance().getResources().getDrawable(resId);
        } catch (RuntimeException e) {
            return null;
        }
        int width = Math.max(1, drawable.getIntrinsicWidth());
        int height = Math.max(1, drawable.getIntrinsicHeight());
        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(new Canvas(bitmap));
        bitmaps.put(resId, bitmap);
        return bitmap;
    }
}
