/*
 * Each test joins a meeting, creates a 320x180 share unit in the share manager and wraps it in a
 * ShareRenderUnit bound to a stub scene item. The tests check which stream id the manager shows as
 * the unit is hidden, shown and cleared. They also check when slot 2's frame picture exists and
 * how it follows the layout.
 */
package com.belrozo.videobox.confapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A share unit shows one share stream inside a frame in slot 2. */
@RunWith(RobolectricTestRunner.class)
public class ShareRenderUnitTest {

    private ShareSessionMgr shareMgr;
    private ShareRenderUnit unit;
    private long id;

    @Before
    public void setUp() {
        ConfMgr.getInstance().joinConference(81234567L, false, new CmmUser(1, "Asha", "u1", CmmUser.ROLE_HOST));
        shareMgr = ConfMgr.getInstance().getShareSessionMgr();
        ConfRect rect = new ConfRect(0, 0, 320, 180);
        id = shareMgr.createShareUnit(rect);
        unit = new ShareRenderUnit(id, rect);
        // The stub item from VideoTileTest gives the unit a view to draw through, and its
        // afterDrawFrame does nothing.
        unit.setVideoView(VideoTileTest.sceneItem());
    }

    @After
    public void tearDown() {
        ConfMgr.getInstance().leaveConference();
    }

    @Test
    public void showsTheStreamAndPausesItOnceWhileHidden() {
        unit.setSharingId(5);
        assertEquals(5, shareMgr.getShownStreamId(id));
        assertEquals(5, unit.getHandle());

        // Hiding sets the shown stream to 0; a sharing id set while hidden is held back until
        // onShow applies it.
        unit.onHide();
        assertEquals(0, shareMgr.getShownStreamId(id));
        unit.setSharingId(6);
        assertEquals(0, shareMgr.getShownStreamId(id));
        unit.onShow();
        assertEquals(6, shareMgr.getShownStreamId(id));

        // Clearing the handle resets both the unit's handle and the shown stream to 0.
        unit.clearHandle();
        assertEquals(0, unit.getHandle());
        assertEquals(0, shareMgr.getShownStreamId(id));
    }

    @Test
    public void theFrameIsBuiltOnlyWithASharingId() {
        // Enabling before any sharing id is set builds no frame picture.
        unit.setEnabled(true);
        assertNull(shareMgr.getPicture(id, 2));

        unit.setEnabled(false);
        unit.setSharingId(5);
        unit.setEnabled(true);
        // Slot 2's picture takes the unit's size, 320 by 180.
        ConfRect frame = shareMgr.getPicture(id, 2);
        assertNotNull(frame);
        assertEquals(320, frame.width);
        assertEquals(180, frame.height);

        // A new layout resizes the frame, here to 640 wide.
        unit.setLayout(new ConfRect(0, 0, 640, 360));
        assertEquals(640, shareMgr.getPicture(id, 2).width);

        unit.setEnabled(false);
        // Disabling removes the frame picture again.
        assertNull(shareMgr.getPicture(id, 2));
    }
}
