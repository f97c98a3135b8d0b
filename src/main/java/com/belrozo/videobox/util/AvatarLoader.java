package com.belrozo.videobox.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Loads avatar pictures from local files (a path or a file: URL), scaled down to a pixel budget,
 * and keeps the last ones loaded.
 */
public class AvatarLoader {

    private static final int CACHE_SIZE = 16;

    private static final Map<String, Bitmap> cache = new LinkedHashMap<String, Bitmap>(CACHE_SIZE, 0.75f, true) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, Bitmap> eldest) {
            return size() > CACHE_SIZE;
        }
    };

    /**
     * The picture at url with at most maxPixels pixels, or null when it cannot be read. With
     * cacheOnly, only a picture already loaded is returned; with reload, the kept one is read
     * again. The caller owns (and may recycle) the bitmap it gets.
     */
    public static synchronized Bitmap loadBitmap(String url, int maxPixels, boolean cacheOnly, boolean reload) {
        if (url == null || url.isEmpty()) {
            return null;
        }
        String key = url + "@" + maxPixels;
        Bitmap kept = reload ? null : cache.get(key);
        if (kept == null || kept.isRecycled()) {
            if (cacheOnly) {
                return null;
            }
            kept = decode(url.startsWith("file:") ? Uri.parse(url).getPath() : url, maxPixels);
            if (kept == null) {
                return null;
            }
            cache.put(key, kept);
        }
        return kept.copy(Bitmap.Config.ARGB_8888, false);
    }

    private static Bitmap decode(String path, int maxPixels) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sample = 1;
        while ((long) (options.outWidth / sample) * (options.outHeight / sample) > maxPixels) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    /** The picture at url, at most 2048 x 2048 pixels; null when it cannot be read. */
    public static Bitmap loadBitmap(String url) {
        return loadBitmap(url, 2048 * 2048, false, false);
    }

    /** The avatar picture at url, at most 512 x 512 pixels; null when it cannot be read. */
    public static Bitmap loadAvatar(String url) {
        return loadBitmap(url, 512 * 512, false, false);
    }
}
