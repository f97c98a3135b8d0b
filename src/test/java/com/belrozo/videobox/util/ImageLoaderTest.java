/*
 * Checks that the image loader, asked on the main thread, tags the view with the requested path at
 * once, decodes the file elsewhere and posts the bitmap back to the main looper, applying it only
 * while the view's tag still names that path. Each test loads the 6 by 4 red PNG that setUp writes
 * into a temporary folder, and awaitDelivery waits for the posted result before anything is
 * asserted.
 */
package com.belrozo.videobox.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import app.ui.drawable.R;

/**
 * NATIVE graphics mode makes Bitmap compress and decode real, so the size and colour read back
 * below match what setUp wrote.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageLoaderTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private String photoPath;

    @Before
    public void setUp() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(6, 4, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        File file = folder.newFile("photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        photoPath = file.getAbsolutePath();
    }

    /** Runs the main looper until a decoded bitmap has been posted to it, and then runs that. */
    private static void awaitDelivery() throws InterruptedException {
        // The main looper counts as idle while nothing is queued on it, so the loop sleeps until
        // the loader posts something or ten seconds pass; the assertion then fails the test rather
        // than letting it read an unset drawable.
        long end = System.currentTimeMillis() + 10000;
        while (shadowOf(Looper.getMainLooper()).isIdle() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        assertFalse("nothing was decoded", shadowOf(Looper.getMainLooper()).isIdle());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theFileIsDecodedIntoTheViewThatStillNamesIt() throws Exception {
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        ImageLoader.getInstance().loadImage(view, photoPath, null);
        // The tag is set synchronously, before any decode, which is what later lets a stale result
        // be told apart.
        assertEquals(photoPath, view.getTag(R.id.sdk_image_key));
        awaitDelivery();

        Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
        assertEquals(6, shown.getWidth());
        assertEquals(4, shown.getHeight());
        assertEquals(Color.RED, shown.getPixel(1, 1));
    }

    @Test
    public void aViewThatNowNamesAnotherPathKeepsItsImage() throws Exception {
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        ImageLoader.getInstance().loadImage(view, photoPath, null);
        // Asked for another (missing) file before the first one arrives.
        ImageLoader.getInstance().loadImage(view, new File(folder.getRoot(), "missing.png").getAbsolutePath(), null);
        // Whatever arrives for the first path is not applied, because the view's tag now names the
        // missing file.
        awaitDelivery();
        assertNull(view.getDrawable());
    }

    @Test
    public void anEmptyPathClearsTheImage() {
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        view.setImageBitmap(Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888));
        ImageLoader.getInstance().loadImage(view, "", null);
        // An empty path is handled on the spot with no looper wait, leaving a bitmap drawable that
        // holds no bitmap.
        assertNull(((BitmapDrawable) view.getDrawable()).getBitmap());
    }

    @Test
    public void callsOffTheMainThreadAreDropped() throws Exception {
        // The loader posts its results to the looper of the thread that first asks for it.
        ImageLoader.getInstance();
        final ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                ImageLoader.getInstance().loadImage(view, photoPath, null);
            }
        });
        worker.start();
        worker.join();
        // No tag means the worker thread's call returned before touching the view.
        assertNull(view.getTag(R.id.sdk_image_key));
    }
}
