/*
 * Checks under Robolectric that the meeting activity's video surface drives its renderer only
 * while the board is ready and rendering is not suspended, and that a held surface holds one
 * ConfEventHub reference. Setup installs a new board, runs the join steps and drains the main
 * looper. Teardown destroys the activity, leaves, clears suspension and restores the saved board.
 */
package com.renrivia.virtualclassroom.inmeetingfunction.customizedmeetingui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.TextureView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belrozo.videobox.confapp.ConfEventHub;
import com.belrozo.videobox.confapp.ConfUI;
import com.belrozo.videobox.mainboard.Mainboard;
import com.belrozo.videobox.sdk.GlVideoRenderer;
import com.renrivia.olsaraswatischool.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

import us.zoom.sdk.r0;
import us.zoom.sdk.y1;

@RunWith(RobolectricTestRunner.class)
public class RawDataMeetingActivityTest {

    private static final String NUMBER = "9357717289";

    private Mainboard savedBoard;
    private ActivityController<RawDataMeetingActivity> controller;

    @Before
    public void joinWithAFreshBoard() throws Exception {
        // The old board is kept so teardown can put it back.
        savedBoard = swap(Mainboard.class, "mainboard", null);
        Mainboard.create(Mainboard.PROCESS_PT);
        y1.r().a(RuntimeEnvironment.getApplication(), (error, internal) -> { });
        r0 params = new r0();
        params.a = NUMBER;
        params.b = "Mina";
        y1.r().d().a(RuntimeEnvironment.getApplication(), params);
        // Runs the work posted to the main looper, so the meeting is launched before the activity
        // is built.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void leave() throws Exception {
        controller.destroy();
        y1.r().d().leave();
        // ConfUI is a shared instance, so suspension is cleared here before the next test.
        ConfUI.getInstance().setRenderSuspended(false);
        swap(Mainboard.class, "mainboard", savedBoard);
    }

    /**
     * Sets a static field and returns its old value; the null receiver limits it to static fields.
     */
    private static <T> T swap(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        @SuppressWarnings("unchecked")
        T old = (T) field.get(null);
        field.set(null, value);
        return old;
    }

    /**
     * Reads ConfEventHub's static reference count so the test can check that each reference taken
     * is released.
     */
    private static int refs() throws Exception {
        Field field = ConfEventHub.class.getDeclaredField("refCount");
        field.setAccessible(true);
        return field.getInt(null);
    }

    @Test
    public void rendererDrawsWhileTheBoardIsReadyAndNotSuspendedAndPairsItsRefs() throws Exception {
        controller = Robolectric.buildActivity(RawDataMeetingActivity.class).setup();
        RawDataMeetingActivity screen = controller.get();
        GlVideoRenderer renderer = screen.renderer;
        TextureView.SurfaceTextureListener surface =
                ((TextureView) ((ViewGroup) screen.findViewById(R.id.video_area)).getChildAt(0)).getSurfaceTextureListener();
        assertEquals(NUMBER, ((TextView) screen.findViewById(R.id.meeting_number)).getText().toString());
        assertTrue(Mainboard.getMainboard().isMeetingLaunched());
        // The baseline: an available surface raises the count to refs + 1.
        int refs = refs();

        surface.onSurfaceTextureAvailable(null, 640, 360);
        assertTrue(renderer.isInitialized() && renderer.isReady());
        assertEquals(640, renderer.getViewWidth());
        assertEquals(refs + 1, refs());
        surface.onSurfaceTextureUpdated(null);
        assertEquals(refs + 1, refs());

        // While suspended, a size change is still recorded (height 180), but destroying the
        // surface keeps the renderer ready and its reference held.
        ConfUI.getInstance().setRenderSuspended(true);
        surface.onSurfaceTextureSizeChanged(null, 320, 180);
        assertEquals(180, renderer.getViewHeight());
        surface.onSurfaceTextureDestroyed(null);
        assertTrue(renderer.isReady());
        assertEquals(refs + 1, refs());

        // Unsuspended, the same destroy tears the renderer down and returns the count to the
        // baseline.
        ConfUI.getInstance().setRenderSuspended(false);
        surface.onSurfaceTextureDestroyed(null);
        assertFalse(renderer.isInitialized() || renderer.isReady());
        assertEquals(refs, refs());

        // A new board without the join steps: the arriving surface records its width of 640 but
        // neither readies the renderer nor takes a reference.
        swap(Mainboard.class, "mainboard", null);
        Mainboard.create(Mainboard.PROCESS_PT);
        surface.onSurfaceTextureAvailable(null, 640, 360);
        assertFalse(renderer.isReady());
        assertEquals(640, renderer.getViewWidth());
        assertEquals(refs, refs());
    }
}
