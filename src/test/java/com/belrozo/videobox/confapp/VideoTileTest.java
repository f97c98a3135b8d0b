/*
 * Sets up a meeting with two users (host id 1 and user 2), a 640x480 render unit and a VideoTile
 * bound to a stub scene item. It then checks what the tile writes into the video manager's picture
 * slots. Slot 0 is the avatar, 1 the name label, 6 to 9 the border strips and 11 the audio connect
 * icon. The unit's shown user id is whose video it renders. Tiles ignore unknown users and stopped
 * views, hold updates while hidden, and remove the unit on release. The overloaded assertEquals
 * helpers let int arrays, longs and objects share one name.
 */
package com.belrozo.videobox.confapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.belrozo.videobox.MeetingSession;
import com.belrozo.videobox.view.video.VideoRenderer;
import com.belrozo.videobox.view.video.VideoSceneItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import javax.microedition.khronos.opengles.GL10;

import us.zoom.androidlib.util.UiUtil;

/** A scene tile shows the engine's users: avatar, name label, borders and video subscription. */
@RunWith(RobolectricTestRunner.class)
public class VideoTileTest {

    private final VideoSessionMgr videoMgr = ConfMgr.getInstance().getVideoSessionMgr();
    private final ConfRect rect = new ConfRect(0, 0, 640, 480);
    private long unitId;
    private VideoTile tile;

    /**
     * Package-private so other unit tests in this package reuse it; the item is bound with a null
     * first argument and a renderer whose afterDrawFrame does nothing.
     */
    static VideoSceneItem sceneItem() {
        VideoSceneItem item = new VideoSceneItem() {
        };
        item.bind(null, new VideoRenderer(new View(RuntimeEnvironment.getApplication()), 0) {
            @Override
            public void afterDrawFrame(GL10 gl, VideoRenderer renderer) {
            }
        });
        return item;
    }

    @Before
    public void setUp() {
        ConfMgr.getInstance().joinConference(81234567L, false, new CmmUser(1, "Asha", "u1", CmmUser.ROLE_HOST));
        ConfMgr.getInstance().onUserJoined(new CmmUser(2, "Ravi", "u2", 0));
        unitId = videoMgr.createRenderUnit(rect);
        // The tile draws into the render unit created just above, with the same rect.
        tile = new VideoTile(MeetingSession.getInstance(), false, unitId, rect);
        tile.setVideoView(sceneItem());
    }

    @After
    public void tearDown() {
        // Video started is manager-wide state, so it is reset before the next test.
        videoMgr.setVideoStarted(false);
        ConfMgr.getInstance().leaveConference();
    }

    @Test
    public void showsAUserWithAvatarAndLabelAndDropsThemWhenTheUserGoes() {
        tile.onUserUpdated(2);

        // The handle is the id of the user the tile shows.
        assertEquals(2, tile.getHandle());
        // Ravi sends no video (status 0): the unit renders nothing and the avatar shows instead.
        assertEquals(0, videoMgr.getShownUserId(unitId));
        ConfRect avatar = videoMgr.getPic(unitId, 0);
        assertNotNull(avatar);
        // The 48dp placeholder is raised to 60dp and centred.
        int side = UiUtil.dip2px(MeetingSession.getInstance(), 60);
        assertEquals(side, avatar.width);
        // For a side of s px, the left is (640 - s) / 2; for example, 60dp at density 1.5 is 90
        // px, which gives 275.
        assertEquals((640 - side) / 2, avatar.left);
        ConfRect label = videoMgr.getPic(unitId, 1);
        assertEquals(0, label.left);
        // The label sits at the bottom-left: its bottom edge meets the unit's bottom at 480, and
        // its width stays within the tile.
        assertEquals(480, label.top + label.height);
        assertTrue(label.width > 0 && label.width <= 640);

        ConfMgr.getInstance().onUserLeft(2);
        // clearHandle follows the user's departure and drops the handle together with the avatar
        // and label pictures.
        tile.clearHandle();
        assertEquals(0, tile.getHandle());
        assertNull(videoMgr.getPic(unitId, 0));
        assertNull(videoMgr.getPic(unitId, 1));
    }

    @Test
    public void anUnknownUserLeavesTheTileEmptyAndStoppedViewsIgnoreUpdates() {
        tile.onUserUpdated(99);
        // An id not in the meeting leaves the handle at 0 and draws no avatar.
        assertEquals(0, tile.getHandle());
        assertNull(videoMgr.getPic(unitId, 0));

        VideoSceneItem stopped = sceneItem();
        stopped.setStopped(true);
        // A stopped scene item makes the tile ignore updates, so the handle stays 0 even for a
        // known user.
        tile.setVideoView(stopped);
        tile.onUserUpdated(2);
        assertEquals(0, tile.getHandle());
    }

    @Test
    public void myRunningVideoShowsNoAvatar() {
        // With own video started, the unit renders user 1 directly, so there is no avatar, but the
        // label remains.
        videoMgr.setVideoStarted(true);
        tile.onUserUpdated(1);
        assertEquals(1, tile.getHandle());
        assertEquals(1, videoMgr.getShownUserId(unitId));
        assertNull(videoMgr.getPic(unitId, 0));
        assertNotNull(videoMgr.getPic(unitId, 1));
    }

    @Test
    public void aHiddenTileDefersTheUserUntilShown() {
        tile.onHide();
        tile.onUserUpdated(2);
        // While the tile is hidden, the update is held; onShow applies it, setting both the handle
        // and the avatar.
        assertEquals(0, tile.getHandle());

        tile.onShow();
        assertEquals(2, tile.getHandle());
        assertNotNull(videoMgr.getPic(unitId, 0));
    }

    @Test
    public void bordersFollowTheEnabledFlagStateAndLayout() {
        tile.onUserUpdated(2);
        tile.setBorderEnabled(true);
        int thickness = UiUtil.dip2px(MeetingSession.getInstance(), 2);
        // Borders are 2dp strips: the left one is full height at x 0, and the right one starts at
        // 640 minus the thickness. With 3 px the bottom strip in slot 9 starts at 477.
        assertEquals(new int[] {0, 0, thickness, 480}, bounds(videoMgr.getPic(unitId, 6)));
        assertEquals(new int[] {640 - thickness, 0, thickness, 480}, bounds(videoMgr.getPic(unitId, 8)));
        assertEquals(thickness, videoMgr.getPic(unitId, 7).height);
        assertEquals(480 - thickness, videoMgr.getPic(unitId, 9).top);

        tile.setBorderState(1);
        // Changing the border state keeps the border pictures in place.
        tile.setBorderState(2);
        assertNotNull(videoMgr.getPic(unitId, 6));

        ConfRect bigger = new ConfRect(10, 20, 800, 600);
        tile.setLayout(bigger);
        // setLayout moves the unit to the new rect and stretches the borders, so the left one
        // becomes 600 tall.
        assertEquals(bigger, videoMgr.getUnitRect(unitId));
        assertEquals(600, videoMgr.getPic(unitId, 6).height);
        // A null layout leaves the tile at its last width of 800.
        tile.setLayout(null);
        assertEquals(800, tile.getWidth());

        tile.setBorderEnabled(false);
        // Disabling borders removes all four strips, slots 6 to 9.
        for (int slot = 6; slot <= 9; slot++) {
            assertNull(videoMgr.getPic(unitId, slot));
        }
    }

    @Test
    public void accessibilityTextTellsTheAudioConnectStatus() {
        tile.onUserUpdated(2);
        // With audio status 0, the text is just the user's name followed by a comma.
        assertEquals("Ravi,", tile.getAccessibilityText());

        // Status 1 reads as connecting; the text changes only after updateAudioStatus is called.
        ConfMgr.getInstance().getUserById(2).setAudioConnectStatus(1);
        tile.updateAudioStatus();
        assertEquals("Ravi is connecting to audio and cannot hear you yet,", tile.getAccessibilityText());
        // While connecting, the connect-status icon sits in slot 11 at the label's right end.
        ConfRect icon = videoMgr.getPic(unitId, 11);
        assertNotNull(icon);
        ConfRect label = videoMgr.getPic(unitId, 1);
        // The icon's right edge stays within the label's width.
        assertTrue(icon.left + icon.width <= label.width);
    }

    @Test
    public void releaseRemovesTheUnitAndItsOverlays() {
        tile.onUserUpdated(2);
        tile.setBorderEnabled(true);
        // release deletes the unit together with its overlay pictures, including the label.
        tile.release();
        assertNull(videoMgr.getUnitRect(unitId));
        assertNull(videoMgr.getPic(unitId, 1));
    }

    private static int[] bounds(ConfRect r) {
        return new int[] {r.left, r.top, r.width, r.height};
    }

    /**
     * These class methods shadow the statically imported JUnit assertEquals: int arrays compare
     * element by element, and the long and Object forms forward to JUnit, so int arguments resolve
     * to the long form.
     */
    private static void assertEquals(int[] expected, int[] actual) {
        org.junit.Assert.assertArrayEquals(expected, actual);
    }

    private static void assertEquals(long expected, long actual) {
        org.junit.Assert.assertEquals(expected, actual);
    }

    private static void assertEquals(Object expected, Object actual) {
        org.junit.Assert.assertEquals(expected, actual);
    }
}
