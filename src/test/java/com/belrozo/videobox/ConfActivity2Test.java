/*
 * Drives the meeting screen against the shared ConfMgr singleton. The first test builds the
 * activity before joining. It watches the status text follow a join, a user arrival and a leave,
 * and checks what the settings button launches. It then shows that leaving finishes the activity
 * only after setLeaving(true). The second test joins four users before the activity exists and
 * sizes the renderer's surface by hand so the gallery scene lays out tiles. It checks where the
 * tiles are placed and that a tile is removed on the next surface change. Each test stores its
 * controller in the field so tearDown can destroy the activity before leaving the conference.
 */
package com.belrozo.videobox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.ConfMgr;
import com.belrozo.videobox.confapp.VideoSessionMgr;
import com.belrozo.videobox.confapp.VideoTile;
import com.belrozo.videobox.view.video.VideoRenderer;
import com.belrozo.videobox.view.video.VideoSceneGallery;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The meeting screen shows the meeting that ConfMgr holds. */
@RunWith(RobolectricTestRunner.class)
public class ConfActivity2Test {

    /**
     * Each test sets this; tearDown calls destroy on it, so it must be assigned before a test can
     * end.
     */
    private ActivityController<ConfActivityNormal> controller;

    @After
    public void tearDown() {
        controller.destroy();
        ConfMgr.getInstance().leaveConference();
    }

    @Test
    public void showsTheMeetingAndClosesWhenLeft() {
        controller = Robolectric.buildActivity(ConfActivityNormal.class).setup();
        ConfActivityNormal activity = controller.get();
        // Before any join the status view shows the idle message.
        assertEquals("No meeting in progress", shown(activity));

        ConfMgr.getInstance().joinConference(81234567L, false, new CmmUser(1, "Asha", "u1", CmmUser.ROLE_HOST));
        // The count includes the joining host, so a single join reads as 1 participant.
        assertEquals("Meeting 81234567, 1 participants", shown(activity));
        ConfMgr.getInstance().onUserJoined(new CmmUser(2, "Ravi", "u2", 0));
        assertEquals("Meeting 81234567, 2 participants", shown(activity));
        activity.findViewById(R.id.btnMeetingSettings).performClick();
        // The click starts the settings activity; Robolectric records the intent instead of
        // launching it, and the check reads its component.
        assertEquals(InMeetingSettingsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        ConfMgr.getInstance().leaveConference();
        assertEquals("No meeting in progress", shown(activity));
        // A leave on its own updates the text but does not finish the activity.
        assertFalse(activity.isFinishing());

        ConfMgr.getInstance().joinConference(81234567L, false, new CmmUser(1, "Asha", "u1", CmmUser.ROLE_HOST));
        // With the leaving flag set, the same leave call finishes the activity.
        activity.setLeaving(true);
        ConfMgr.getInstance().leaveConference();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theVideoAreaHasATilePerUserUntilTheUserLeaves() {
        ConfMgr.getInstance().joinConference(81234567L, false, new CmmUser(1, "Asha", "u1", CmmUser.ROLE_HOST));
        for (long id = 2; id <= 4; id++) {
            ConfMgr.getInstance().onUserJoined(new CmmUser(id, "Parent " + id, "u" + id, 0));
        }
        controller = Robolectric.buildActivity(ConfActivityNormal.class).setup();
        VideoRenderer renderer = controller.get().getVideoScene().getRenderer();
        // The renderer is called directly with null GL arguments; the 640x480 size is the area the
        // gallery lays tiles out in.
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, 640, 480);
        // Idling runs the layout work that the surface change posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();

        VideoSessionMgr videoMgr = ConfMgr.getInstance().getVideoSessionMgr();
        VideoSceneGallery gallery = (VideoSceneGallery) controller.get().getVideoScene().getActiveScene();
        for (long id = 1; id <= 4; id++) {
            // Each tile's handle equals the id of the user it shows.
            assertEquals(id, gallery.getTile(id).getHandle());
        }
        // Four users fill a 2 x 2 grid; each tile shows its user's name.
        VideoTile last = gallery.getTile(4);
        // A 2 x 2 grid on a 640x480 surface gives 320x240 cells, so the fourth tile, bottom right,
        // starts at left 320 and top 240.
        assertEquals(320, videoMgr.getUnitRect(last.getSessionId()).left);
        assertEquals(240, videoMgr.getUnitRect(last.getSessionId()).top);
        // Picture slot 1 of a unit holds the name label.
        assertNotNull(videoMgr.getPic(last.getSessionId(), 1));

        // The user leaves: on the next refresh the tile and its unit go.
        ConfMgr.getInstance().onUserLeft(4);
        // Removing the user does not drop the tile by itself; another surface change followed by
        // an idle triggers the refresh.
        renderer.onSurfaceChanged(null, 640, 480);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(gallery.getTile(4));
        assertNull(videoMgr.getUnitRect(last.getSessionId()));
    }

    /**
     * Reads the status view's text; ConfActivityNormal is passed in as a ConfActivity2.
     */
    private static String shown(ConfActivity2 activity) {
        return ((TextView) activity.findViewById(R.id.txtMeetingStatus)).getText().toString();
    }
}
