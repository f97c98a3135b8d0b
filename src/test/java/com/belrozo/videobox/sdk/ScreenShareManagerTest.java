/*
 * Tests the screen share singleton in two ways. Starting a share puts a draggable toolbar view
 * into the window manager and starts the share service. A frame posted to the manager's capture
 * reader reaches the conference share session once the manager's handler looper is idled. Each
 * test joins a conference and starts a session share for user 16 before calling startSharing. The
 * manager instance is shared by every test, so the @After hook stops any live share and leaves the
 * conference. Private fields are read by reflection to reach the reader and the handler.
 */
package com.belrozo.videobox.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.media.Image;
import android.media.ImageReader;
import android.os.Handler;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;

import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.ConfMgr;
import com.belrozo.videobox.confapp.ShareSessionMgr;
import com.belrozo.videobox.share.ScreenShareServiceForSDK;
import com.belrozo.videobox.view.ToolbarDragView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowImageReader;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Field;
import java.nio.ByteBuffer;

/**
 * Robolectric hands out no MediaProjection, so the screen's frames are drawn into the capture
 * reader's surface here; the shadow gives the image the RGBA plane that the device would.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ScreenShareManagerTest.ShadowRgbaImage.class)
public class ScreenShareManagerTest {

    @Implements(className = "android.media.ImageReader$SurfaceImage", isInAndroidSdk = false)
    public static class ShadowRgbaImage extends ShadowImageReader.ShadowSurfaceImage {
        @RealObject
        Image image;

        /**
         * Each call builds one fresh plane with a row stride of width times 4, a pixel stride of
         * 4, and a zeroed direct buffer of stride times height. For example, a 100x50 image gets a
         * 400-byte stride and a 20000-byte buffer.
         */
        @Implementation
        protected Image.Plane[] getPlanes() {
            final int stride = image.getWidth() * 4;
            final ByteBuffer buffer = ByteBuffer.allocateDirect(stride * image.getHeight());
            return new Image.Plane[] {new Image.Plane() {
                @Override
                public int getRowStride() {
                    return stride;
                }

                @Override
                public int getPixelStride() {
                    return 4;
                }

                @Override
                public ByteBuffer getBuffer() {
                    return buffer;
                }
            }};
        }
    }

    /**
     * Read once per test instance, so the tests and the cleanup all act on the same object.
     */
    private final ScreenShareManager share = ScreenShareManager.getInstance();

    /**
     * Runs after every test so a share started by one test does not carry into the next.
     * stopSharing is only called while a share is live.
     */
    @After
    public void stop() {
        if (share.isSharing()) {
            share.stopSharing();
        }
        ConfMgr.getInstance().leaveConference();
    }

    /**
     * Reads a private field by name from the singleton and throws NoSuchFieldException if no field
     * has that name.
     */
    private static Object field(String name) throws Exception {
        Field field = ScreenShareManager.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(ScreenShareManager.getInstance());
    }

    @Test
    public void theAnnotateBarShowsWhenSharingStarts() {
        ConfMgr.getInstance().joinConference(1L, false, new CmmUser(16, "Ravi", null, 0));
        ConfMgr.getInstance().getShareSessionMgr().startShare(16);
        share.startSharing(new Intent());

        // If no ToolbarDragView was added, bar stays null and the visibility check throws
        // NullPointerException.
        WindowManager wm = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        View bar = null;
        // Walks every view the shadow window manager holds and keeps the last ToolbarDragView
        // found.
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            bar = view instanceof ToolbarDragView ? view : bar;
        }
        assertEquals(View.VISIBLE, bar.getVisibility());
    }

    @Test
    public void capturedFramesGoToTheShareSessionWhileIPresent() throws Exception {
        ConfMgr.getInstance().joinConference(1L, false, new CmmUser(16, "Ravi", null, 0));
        ShareSessionMgr shareMgr = ConfMgr.getInstance().getShareSessionMgr();
        shareMgr.startShare(16);

        share.startSharing(new Intent());
        assertTrue(share.isSharing());
        assertTrue(share.isConfSharing());
        // The share service must be the next service the application started.
        assertEquals(ScreenShareServiceForSDK.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());

        // Robolectric grants no projection, so the test posts one frame itself: it locks the
        // reader surface's canvas, fills it and posts it.
        ImageReader reader = (ImageReader) field("imageReader");
        Surface surface = reader.getSurface();
        Canvas canvas = surface.lockCanvas(null);
        canvas.drawColor(0xff336699);
        surface.unlockCanvasAndPost(canvas);
        // Runs the work that the post queued on the manager's handler. Until the looper is idled,
        // no frame reaches the share session.
        shadowOf(((Handler) field("handler")).getLooper()).idle();

        // One posted frame gives exactly one delivered frame, with the reader's width.
        assertEquals(1, shareMgr.getFrameCount());
        assertEquals(reader.getWidth(), shareMgr.getFrameWidth());

        share.stopSharing();
        assertFalse(share.isSharing());
        // stopSharing also clears the handler field to null.
        assertEquals(null, field("handler"));
    }
}
