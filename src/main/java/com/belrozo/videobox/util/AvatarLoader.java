package com.belrozo.videobox.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

/**
 * Loads a user's avatar picture from a local file, scaled down so that it holds at most the given
 * number of pixels.
 */
public class AvatarLoader {

    /**
     * Decodes the picture at path with the smallest power-of-two sample size that keeps
     * width * height within maxPixels. mutable asks for a bitmap that can be drawn on; lowColor
     * decodes to RGB_565 instead of ARGB_8888. Returns null when the file is missing or unreadable.
     */
    public static Bitmap loadBitmap(String path, int maxPixels, boolean mutable, boolean lowColor) {
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return null;
        }
        int sample = 1;
        while ((long) (bounds.outWidth / sample) * (bounds.outHeight / sample) > maxPixels) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        options.inMutable = mutable;
        options.inPreferredConfig = lowColor ? Bitmap.Config.RGB_565 : Bitmap.Config.ARGB_8888;
        return BitmapFactory.decodeFile(path, options);
    }
}
