/*
 * Loads bitmaps from file paths into ImageViews off the main thread. loadImage only proceeds on
 * the main thread: it tags the view with the path, records a request in memoryCache, queues the
 * request and submits one loadRunnable to the pool. Each runnable takes a queued request, decodes
 * the file, hands any bitmap to deliverBitmap for the main thread and removes the cache entry. A
 * view whose tag has moved to another path by delivery time keeps its current image.
 */
package com.belrozo.videobox.util;

import app.ui.drawable.R;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;
import android.widget.ImageView;

import java.lang.ref.SoftReference;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;

import us.zoom.androidlib.util.LogUtil;

/**
 * Singleton that decodes files on five pool threads and posts the bitmaps through mainHandler.
 * mainHandler is bound to the main looper.
 */
public class ImageLoader {

    static ImageLoader sInstance = null;

    /**
     * Requests in flight, keyed by the path followed by the view's hash code; a present key makes
     * loadImage skip a repeat request. At most 100 entries are kept, and an evicted entry no
     * longer blocks a repeat.
     */
    LruCache<String, ImageRequest> memoryCache;

    LinkedBlockingQueue<ImageRequest> requestQueue;

    private ImageLoader() {
        memoryCache = new LruCache<>(100);
        requestQueue = new LinkedBlockingQueue<>();
    }

    public static ImageLoader getInstance() {
        if (sInstance == null) {
            synchronized (ImageLoader.class) {
                if (sInstance == null) {
                    sInstance = new ImageLoader();
                }
            }
        }
        return sInstance;
    }

    public void clearQueue() {
        requestQueue.clear();
        memoryCache.evictAll();
    }

    class ImageRequest {
        public ImageRequest(ImageView view, String path, BitmapFactory.Options options) {
            // Held softly so that a queued request does not keep the view alive; a collected view
            // makes the load skip decoding.
            viewRef = new SoftReference<>(view);
            this.path = path;
            this.options = options;
        }

        public SoftReference<ImageView>viewRef;

        public BitmapFactory.Options options;

        public String path;
    }

    private Handler mainHandler = new Handler(Looper.getMainLooper());

    void deliverBitmap(final Bitmap bitmap, final ImageRequest request) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                ImageView imageView = request.viewRef.get();
                if (imageView != null) {
                    //check the path. make sure the image view get the right data
                    String path = (String) imageView.getTag(R.id.sdk_image_key);
                    // E.g. a view re-tagged from path A to path B before A finished decoding keeps
                    // B's image.
                    if (request.path.equals(path)) {
                        imageView.setImageBitmap(bitmap);
                    }
                }
            }
        });
    }

    Runnable loadRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                // Takes the oldest queued request, which need not be the one queued by the call
                // that submitted this runnable.
                final ImageRequest request = requestQueue.take();
                ImageView imageView = request.viewRef.get();
                if (imageView == null) {
                    return;
                }

                Bitmap bitmap = BitmapFactory.decodeFile(request.path, request.options);
                if (bitmap != null) {
                    deliverBitmap(bitmap, request);
                }
                // The key is rebuilt the same way loadImage builds it and is removed whether or
                // not decoding produced a bitmap, so the same view and path can be requested
                // again.
                String key = request.path + imageView.hashCode();
                memoryCache.remove(key);
            } catch (Exception e) {
                LogUtil.log("SDKImageLoader", e.toString());
            }
        }
    };

    private Executor executor = Executors.newFixedThreadPool(5);

    public void loadImage(ImageView imageView, String path, BitmapFactory.Options options) {
        if (imageView == null) {
            return;
        }
        if (TextUtils.isEmpty(path)) {
            imageView.setImageBitmap(null);
            return;
        }
        // Calls from other threads return without loading.
        if (Looper.getMainLooper() != Looper.myLooper()) {
            return;
        }
        String key = path + imageView.hashCode();
        // The tag is set before the duplicate check, so even a skipped repeat makes this path the
        // one deliverBitmap accepts.
        imageView.setTag(R.id.sdk_image_key, path);
        ImageRequest oldReq = memoryCache.get(key);
        if (oldReq == null) {
            ImageRequest req = new ImageRequest(imageView, path, options);
            memoryCache.put(key, req);
            requestQueue.offer(req);
            executor.execute(loadRunnable);
        }
    }
}
