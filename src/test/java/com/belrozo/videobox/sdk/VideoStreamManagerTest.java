/*
 * Exercises the video stream singleton in a conference holding local user 16 and remote user 17.
 * Each test first opens a placeholder on session 5, then adds remote, preview or share units. It
 * checks layout through the video session manager's unit list and numbered picture slots: slot 0
 * is the avatar, slot 1 the name, and slots 6 to 9 the preview borders. A session holding video
 * refuses a share, and a session showing a share refuses video. Cleanup removes the session,
 * re-enables video and leaves the conference.
 */
package com.belrozo.videobox.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.ConfMgr;
import com.belrozo.videobox.confapp.ConfRect;
import com.belrozo.videobox.confapp.ConfUI;
import com.belrozo.videobox.confapp.ShareSessionMgr;
import com.belrozo.videobox.confapp.VideoSessionMgr;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import us.zoom.sdk.VideoUnitOptions;

@RunWith(RobolectricTestRunner.class)
public class VideoStreamManagerTest {

    /**
     * Session id used by every test and removed again in leave().
     */
    private static final int SESSION = 5;
    /**
     * Id of the remote user joined in meeting(), used as the stream handle.
     */
    private static final long ASHA = 17;

    private final VideoStreamManager streams = VideoStreamManager.getInstance();
    private VideoSessionMgr videoMgr;

    @Before
    public void meeting() {
        ConfMgr.getInstance().joinConference(9357717289L, false, new CmmUser(16, "Ravi", null, 0));
        ConfMgr.getInstance().onUserJoined(new CmmUser(ASHA, "Asha Rao", null, 0));
        videoMgr = ConfMgr.getInstance().getVideoSessionMgr();
    }

    @After
    public void leave() {
        streams.removeSession(SESSION);
        ConfUI.getInstance().setVideoDisabled(false);
        ConfMgr.getInstance().leaveConference();
    }

    /**
     * Returns the newest unit of the session and throws IndexOutOfBoundsException when the session
     * has none.
     */
    private UserVideoTile lastTile() {
        return videoMgr.getUnits(SESSION).get(videoMgr.getUnits(SESSION).size() - 1);
    }

    @Test
    public void remoteTileShowsAvatarAndNameAndFollowsItsLayout() {
        assertTrue(streams.startPlaceholder(400, 400, SESSION));
        assertTrue(streams.startRemoteVideo(new VideoUnitOptions(0, 0, 50, 50), 400, 400, SESSION, ASHA));
        UserVideoTile tile = lastTile();
        assertEquals(ASHA, tile.getHandle());
        // Starting the same remote handle a second time on the session returns false.
        assertFalse("a stream shows once", streams.startRemoteVideo(new VideoUnitOptions(0, 0, 50, 50), 400, 400, SESSION, ASHA));

        ConfRect avatar = videoMgr.getPic(tile.getSessionId(), 0);
        ConfRect name = videoMgr.getPic(tile.getSessionId(), 1);
        assertNotNull("no video: the zm_no_avatar picture", avatar);
        // Options of 0,0,50,50 on a 400x400 area put the name's bottom at 200. After updating to
        // 0,0,100,100 the tile is 400 wide and the name's bottom is at 400.
        assertEquals(200, name.top + name.height);
        // Borders are drawn only for the preview tile, so slot 6 is empty here.
        assertNull("no borders on a remote tile", videoMgr.getPic(tile.getSessionId(), 6));

        streams.updateRemoteVideo(new VideoUnitOptions(0, 0, 100, 100), 400, 400, SESSION, ASHA);
        assertEquals(400, tile.getWidth());
        assertEquals(400, videoMgr.getPic(tile.getSessionId(), 1).top + videoMgr.getPic(tile.getSessionId(), 1).height);
        ConfRect moved = videoMgr.getPic(tile.getSessionId(), 0);
        // The avatar stays centred horizontally: left plus half its width is 200, the middle of
        // the 400-wide tile.
        assertEquals(200, moved.left + moved.width / 2);

        // Stopping the session's remote videos removes the unit and its pictures.
        streams.stopRemoteVideos(SESSION);
        assertFalse(videoMgr.getUnits(SESSION).contains(tile));
        assertNull(videoMgr.getPic(tile.getSessionId(), 0));
    }

    @Test
    public void previewDrawsBordersInSlotsSixToNine() {
        streams.startPlaceholder(400, 400, SESSION);
        assertTrue(streams.startPreview(new VideoUnitOptions(75, 0, 25, 25), 400, 400, SESSION));
        UserVideoTile preview = lastTile();
        // Slots 6 through 9 inclusive: four border pictures.
        for (int slot = 6; slot <= 9; slot++) {
            assertNotNull("slot " + slot, videoMgr.getPic(preview.getSessionId(), slot));
        }
        // A second preview on the same session is refused even with other options.
        assertFalse("one preview per session", streams.startPreview(new VideoUnitOptions(0, 0, 10, 10), 400, 400, SESSION));
    }

    @Test
    public void shareNeedsAnEmptySessionAndFollowsHideAndShow() {
        streams.startPlaceholder(400, 400, SESSION);
        streams.startRemoteVideo(new VideoUnitOptions(0, 0, 50, 50), 400, 400, SESSION, ASHA);
        // A share returns -1 while the session still holds a remote video. releaseSession empties
        // the session so the next share can start.
        assertEquals(-1, streams.startShare(new ConfRect(0, 0, 400, 400), 400, 400, SESSION, ASHA));

        streams.releaseSession(SESSION);
        // On success the returned value is a renderer session id that the share manager maps to
        // the shown stream.
        long renderer = streams.startShare(new ConfRect(0, 0, 400, 400), 400, 400, SESSION, ASHA);
        ShareSessionMgr shareMgr = ConfMgr.getInstance().getShareSessionMgr();
        assertEquals(ASHA, shareMgr.getShownStreamId(renderer));
        assertFalse("no video beside a share", streams.startRemoteVideo(new VideoUnitOptions(0, 0, 50, 50), 400, 400, SESSION, ASHA));

        ShareRenderer share = shareMgr.createRenderer(400, 400, new ConfRect(0, 0, 400, 400), SESSION);
        share.setStreamId(ASHA);
        // onHide sets the renderer's shown stream to 0, and onShow restores the stream id set
        // earlier.
        share.onHide();
        assertEquals(0, shareMgr.getShownStreamId(share.getSessionId()));
        share.onShow();
        assertEquals(ASHA, shareMgr.getShownStreamId(share.getSessionId()));

        streams.stopShare(SESSION);
        // Once the share is stopped, updateShare on that session returns 0.
        assertEquals(0, streams.updateShare(new ConfRect(0, 0, 10, 10), 10, 10, SESSION));
    }

    @Test
    public void withoutVideoNoPlaceholderAndWithoutPlaceholderNoSession() {
        ConfUI.getInstance().setVideoDisabled(true);
        // With video disabled the placeholder is refused. Without a placeholder, a preview on the
        // session throws NullPointerException.
        assertFalse(streams.startPlaceholder(400, 400, SESSION));
        ConfUI.getInstance().setVideoDisabled(false);

        assertThrows(NullPointerException.class,
                () -> streams.startPreview(new VideoUnitOptions(0, 0, 10, 10), 400, 400, SESSION));
    }
}
