/*
 * Robolectric test of the meeting screen's video area from start to end. Since there is no real GL
 * thread, the test calls the renderer's surface callbacks itself. It then checks that the render
 * size reaches both the video and the share manager, that the preview holder goes to the capturer
 * and is taken away on pause, that changed users are batched into gallery tiles, and that
 * destroying the surface while leaving ends the meeting and finishes the screen. tearDown clears
 * the leaving flag and leaves the meeting, in case the test stopped before its own cleanup.
 */
package com.belrozo.videobox.confapp.sharevideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.belrozo.nydus.VideoCapturer;
import com.belrozo.videobox.ConfActivityNormal;
import com.belrozo.videobox.R;
import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.ConfMgr;
import com.belrozo.videobox.confapp.ConfUI;
import com.belrozo.videobox.view.video.VideoRenderer;
import com.belrozo.videobox.view.video.VideoSceneGallery;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSurfaceView;

/** The meeting screen's GL video area and camera preview. */
@RunWith(RobolectricTestRunner.class)
public class VideoRenderBaseTest {

    @After
    public void tearDown() {
        ConfUI.getInstance().setLeavingConference(false);
        ConfMgr.getInstance().leaveConference();
    }

    @Test
    public void sizesTheManagersPreviewsAndCleansUpWhenLeaving() {
        ConfMgr.getInstance().joinConference(81234567L, false, new CmmUser(1, "Asha", "u1", CmmUser.ROLE_HOST));
        ActivityController<ConfActivityNormal> controller = Robolectric.buildActivity(ConfActivityNormal.class).setup();
        ConfActivityNormal activity = controller.get();
        VideoRenderer renderer = activity.getVideoScene().getRenderer();

        // The GL thread's callbacks, driven by hand: the size reaches both managers on the UI thread.
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, 640, 360);
        // The size is passed on through the main looper, so it only reaches the managers after
        // this idle.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(renderer.isInitialized());
        assertTrue(renderer.isReady());
        assertEquals(640, ConfMgr.getInstance().getVideoSessionMgr().getRenderWidth());
        // 640 by 360 must show up as the video manager's width and the share manager's height.
        assertEquals(360, ConfMgr.getInstance().getShareSessionMgr().getRenderHeight());

        // The preview surface hands its holder to the capturer; pausing the screen stops capture.
        SurfaceView preview = activity.findViewById(R.id.svPreview);
        // Robolectric never creates a real surface, so the test calls surfaceCreated on every
        // callback registered on the fake holder.
        ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) shadowOf(preview)).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        assertSame(holder, VideoCapturer.getInstance().getPreviewHolder());
        controller.pause();
        // Pausing takes the holder back from the capturer; resuming restores the front state for
        // the rest of the test.
        assertNull(VideoCapturer.getInstance().getPreviewHolder());
        controller.resume();

        // Changed users are batched into the scene.
        ConfMgr.getInstance().onUserJoined(new CmmUser(2, "Ravi", "u2", 0));
        shadowOf(Looper.getMainLooper()).idle();
        // A joined user is first only recorded in the scene's changed set, as id 2L.
        assertTrue(activity.getVideoScene().getChangedUsers().contains(2L));
        // onMyVideoChanged triggers the batch, which gives user 2 a tile with handle 2 and empties
        // the changed set.
        activity.onMyVideoChanged();
        shadowOf(Looper.getMainLooper()).idle();
        // The batch hands them to the page, which gives each a tile.
        assertEquals(2, ((VideoSceneGallery) activity.getVideoScene().getActiveScene()).getTile(2).getHandle());
        assertTrue(activity.getVideoScene().getChangedUsers().isEmpty());

        // The renderer goes away while leaving: the meeting is cleaned up.
        activity.setLeaving(true);
        renderer.onSurfaceDestroyed();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(renderer.isReady());
        assertFalse(ConfMgr.getInstance().isConfConnected());
        assertFalse(ConfUI.getInstance().isLeavingConference());
        assertTrue(activity.isFinishing());
        controller.pause().stop().destroy();
    }
}
