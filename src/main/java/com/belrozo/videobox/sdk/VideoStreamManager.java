/*
 * Process-wide singleton that keeps, for each integer session id, a SessionState holding a
 * placeholder tile, a preview tile, an active-video tile, a share renderer and remote tiles keyed
 * by stream id. Start methods ask VideoSessionMgr or ShareSessionMgr for a unit, configure it from
 * VideoUnitOptions after converting its percent rectangle to pixels, and store it in the session's
 * entry. Update methods re-layout a stored unit, and stop methods detach it and drop the
 * reference. A share excludes the other renderers: it starts only in a session with no preview,
 * active or remote renderer, and none of those start while a share exists. setSessionVisible gives
 * the title to one tile only when no session already holds the spotlight flag.
 */
package com.belrozo.videobox.sdk;

import com.belrozo.videobox.confapp.CmmConfStatus;
import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.CmmUserList;
import com.belrozo.videobox.confapp.ConfMgr;
import com.belrozo.videobox.confapp.ConfRect;
import com.belrozo.videobox.confapp.ConfUI;
import com.belrozo.videobox.confapp.RenderUnit;
import com.belrozo.videobox.confapp.ShareSessionMgr;
import com.belrozo.videobox.confapp.VideoSessionMgr;
import com.belrozo.videobox.ptapp.PTApp;

import java.util.HashMap;
import java.util.Map;

import us.zoom.sdk.PercentRect;
import us.zoom.sdk.VideoUnitOptions;

public class VideoStreamManager {
    private static VideoStreamManager instance;
    /**
     * Keyed by session id; an entry exists from startPlaceholder until removeSession.
     */
    private Map<Integer, SessionState> sessions = new HashMap<>();

    /**
     * spotlight is true while one of this session's tiles was given its title by
     * setSessionVisible; visible is the last value passed there.
     */
    class SessionState {
        UserVideoTile placeholder;
        UserVideoTile previewVideo;
        UserVideoTile activeVideo;
        ShareRenderer shareView;
        Map<Long, UserVideoTile> remoteVideos;

        boolean spotlight;
        boolean visible;

        SessionState() {
            this.remoteVideos = new HashMap<>();
            this.spotlight = false;
        }
    }

    private VideoStreamManager() {
        // initTextResources runs once, when the singleton is first built.
        UserVideoTile.initTextResources();
    }

    /**
     * Only this method is synchronized; the session map itself is a plain HashMap.
     */
    public static synchronized VideoStreamManager getInstance() {
        if (instance == null) {
            instance = new VideoStreamManager();
        }
        return instance;
    }

    /**
     * Refreshes every tile in the session, turns titles off when hiding, and may then hand the
     * title to one tile. The preference order is the active-video tile, then the last active
     * remote tile seen, then the first non-active remote tile seen; HashMap iteration order
     * decides which remote tiles those are.
     */
    public void setSessionVisible(int sessionId, boolean visible) {
        SessionState sessionState = sessions.get(sessionId);
        if (sessionState == null)
            return;
        sessionState.visible = visible;

        UserVideoTile lastTile = null;
        UserVideoTile lastActiveTile = null;

        if (sessionState.activeVideo != null) {
            sessionState.activeVideo.onRefresh();
            if ( !visible) {
                sessionState.activeVideo.setShowTitle(false);
            }
        }
        Map<Long, UserVideoTile> remoteVideos = sessionState.remoteVideos;
        for (Map.Entry<Long, UserVideoTile> entry : remoteVideos.entrySet()) {
            UserVideoTile item = entry.getValue();
            if (item == null)
                continue;
            item.onRefresh();
            if ( !visible) {
                item.setShowTitle(false);
            }
            if (item.isActive()) {
                lastActiveTile = item;
                continue;
            }
            if (lastTile == null) {
                lastTile = item;
            }
        }
        // Hiding frees this session's spotlight so another session can take it.
        if ( !visible) {
            sessionState.spotlight = false;
        }
        // With titles disabled, the refresh and title removal above still happen but no title is
        // given.
        if (PTApp.getInstance().isVideoTitleEnabled() == false) {
            return;
        }
        boolean hasSpotlight = this.hasSpotlight();
        // Returns when this session is hidden or when any session, this one included, already
        // holds the spotlight.
        if (!visible || hasSpotlight || sessionState.spotlight) {
            return;
        }
        if (sessionState.activeVideo != null) {
            sessionState.activeVideo.setShowTitle(true);
            sessionState.spotlight = true;
            return;
        }
        if (lastActiveTile != null) {
            lastActiveTile.setShowTitle(true);
            sessionState.spotlight = true;
            return;
        }
        if (lastTile != null) {
            lastTile.setShowTitle(true);
            sessionState.spotlight = true;
        }
    }

    /**
     * Hands the same two values to setPosition on every renderer in the session; for the share
     * renderer they become the manager's renderer position.
     */
    public void setSessionSize(int width, int height, int sessionId) {
        SessionState sessionState = sessions.get(sessionId);
        if (sessionState == null)
            return;

        if (sessionState.placeholder != null)
            sessionState.placeholder.setPosition(width, height);

        if (sessionState.previewVideo != null)
            sessionState.previewVideo.setPosition(width, height);

        if (sessionState.activeVideo != null)
            sessionState.activeVideo.setPosition(width, height);

        if (sessionState.shareView != null)
            sessionState.shareView.setPosition(width, height);

        Map<Long, UserVideoTile> remoteVideos = sessionState.remoteVideos;
        for (Map.Entry<Long, UserVideoTile> entry : remoteVideos.entrySet()) {
            RenderUnit item = entry.getValue();
            if (item == null)
                continue;

            item.setPosition(width, height);
        }
    }

    /**
     * Only this method creates a session entry. The preview, active, share and remote start
     * methods dereference that entry, so this must run first for the session. An existing entry is
     * reused, so its other renderers are kept and its placeholder is replaced.
     */
    public boolean startPlaceholder(int width, int height, int sessionId) {
        // Disabled video returns false without touching the session map.
        if (ConfUI.getInstance().isVideoDisabled())
            return false;
        VideoSessionMgr mgr = ConfMgr.getInstance().getVideoSessionMgr();
        if (mgr == null)
            return false;

        // The placeholder gets a 1x1 rectangle at the origin inside the given surface size.
        ConfRect rect = new ConfRect(0, 0, 1, 1);
        UserVideoTile placeholder = mgr.createVideoUnit(true, width, height, rect, sessionId);
        // The new unit is made before the entry is looked up, so a failure leaves any existing
        // entry and placeholder unchanged.
        if (placeholder == null) {
            return false;
        }
        SessionState sessionstate = new SessionState();
        if (sessions.containsKey(sessionId) &&  sessions.get(sessionId) != null)
            sessionstate = sessions.get(sessionId);

        // The old placeholder is destroyed only after its replacement exists.
        if (sessionstate.placeholder != null)
            mgr.destroyVideoUnit(sessionstate.placeholder);
        sessionstate.placeholder = placeholder;
        sessions.put(sessionId, sessionstate);
        return  true;
    }

    /**
     * Unlike the other stop methods, this destroys the unit through the manager; without a manager
     * the placeholder stays set.
     */
    public void stopPlaceholder(int sessionId) {
        SessionState sessionState = sessions.get(sessionId);
        if (sessionState == null || sessionState.placeholder == null)
            return;
        VideoSessionMgr mgr = ConfMgr.getInstance().getVideoSessionMgr();
        if (mgr == null)
            return;
        mgr.destroyVideoUnit(sessionState.placeholder);
        sessionState.placeholder = null;
    }

    public boolean hasPlaceholder(int sessionId) {
        SessionState sessionState = sessions.get(sessionId);
        return sessionState != null && sessionState.placeholder != null;
    }

    public boolean startPreview(VideoUnitOptions options, int width, int height, int sessionId) {
        VideoSessionMgr mgr = ConfMgr.getInstance().getVideoSessionMgr();
        if (mgr == null)
            return false;
        // Only an existing preview or share blocks this; active and remote tiles may coexist with
        // the preview.
        if (hasPreview(sessionId))
            return false;

        if (hasShare(sessionId))
            return false;

        // toPixelRect clamps the fields of options in place, so the caller's object is changed.
        ConfRect rect = this.toPixelRect(options, width, height);
        UserVideoTile previewVideo = this.createVideoRenderer(rect, width, height, sessionId);
        if (previewVideo == null)
            return false;

        // Tags carry the session id, for example MyPreview_3 for session 3.
        previewVideo.setTag("MyPreview_" + sessionId);
        previewVideo.setLayoutMode(options.layoutMode);
        previewVideo.setAspectMode(options.aspectMode);
        previewVideo.setSharing(options.sharing);
        // The renderer option is stored on the manager under the tile's own session id, not the
        // map key.
        mgr.setRendererOption(previewVideo.getSessionId(), options.rendererOption);
        previewVideo.markAlive();
        // Only the preview tile takes the manager's overlay setting.
        previewVideo.setOverlayEnabled(mgr.isOverlayEnabled());

        sessions.get(sessionId).previewVideo = previewVideo;
        return true;
    }

    public void updatePreview(VideoUnitOptions options, int width, int height, int sessionId) {
        VideoSessionMgr mgr = ConfMgr.getInstance().getVideoSessionMgr();
        if (mgr == null)
            return;

        // The conversion runs, and clamps options, even when no preview exists.
        ConfRect rect = this.toPixelRect(options, width, height);
        SessionState sessionState = sessions.get(sessionId);
        if (sessionState == null || sessionState.previewVideo == null)
            return;

        UserVideoTile preview = sessionState.previewVideo;
        preview.applyLayout(width, height, rect);
        preview.setLayoutMode(options.layoutMode);
        preview.setAspectMode(options.aspectMode);
        mgr.setRendererOption(preview.getSessionId(), options.rendererOption);
    }

    public void stopPreview(int sessionId) {
        SessionState sessionState = sessions.get(sessionId);
        if(sessionState == null)
            return ;

        UserVideoTile preview = sessionState.previewVideo;
        // Every stop method keeps this order: clear the handle, clear the session, then attach,
        // before the reference is dropped; no destroyVideoUnit call is made here.
        if (preview != null) {
            preview.clearHandle();
            preview.clearSession();
            preview.attach();
            sessionState.previewVideo = null;
        }
    }

    private boolean hasPreview(int sessionId) {
        SessionState sessionState = sessions.get(sessionId);
        return sessionState != null && sessionState.previewVideo != null;
    }

    public boolean startActiveVideo(VideoUnitOptions options, int width, int height, int sessionId) {
        VideoSessionMgr mgr = ConfMgr.getInstance().getVideoSessionMgr();
        if (mgr == null)
            return false;
        if (hasActiveVideo(sessionId))
            return false;

        if (hasShare(sessionId))
            return false;

        ConfRect rect = this.toPixelRect(options, width, height);
        UserVideoTile activeVideo = this.createVideoRenderer(rect, width, height, sessionId);
        if (activeVideo == null)
            return false;

        activeVideo.setTag("ActiveVideo_" + sessionId);
        activeVideo.setVisible(options.visible, false);
        activeVideo.setLayoutMode(options.layoutMode);
        activeVideo.setAspectMode(options.aspectMode);
        activeVideo.setSharing(options.sharing);
        mgr.setRendererOption(activeVideo.getSessionId(), options.rendererOption);
        activeVideo.markAlive();

        // Chooses which user the new tile shows before it is stored.
        subscribeActive(activeVideo);
        sessions.get(sessionId).activeVideo = activeVideo;
        return true;
    }

    public void updateActiveVideo(VideoUnitOptions options, int width, int height, int sessionId) {
        VideoSessionMgr mgr = ConfMgr.getInstance().getVideoSessionMgr();
        if (mgr == null)
            return;

        ConfRect rect = this.toPixelRect(options, width, height);
        SessionState sessionState = sessions.get(sessionId);
        if (sessionState == null || sessionState.activeVideo == null)
            return;

        UserVideoTile activeVideo = sessionState.activeVideo;
        activeVideo.applyLayout(width, height, rect);
        activeVideo.setVisible(options.visible, false);
        activeVideo.setLayoutMode(options.layoutMode);
        activeVideo.setAspectMode(options.aspectMode);
        activeVideo.setSharing(options.sharing);
        mgr.setRendererOption(activeVideo.getSessionId(), options.rendererOption);
    }

    public void stopActiveVideo(int sessionId) {
        SessionState sessionState = sessions.get(sessionId);
        if( sessionState == null)
            return;

        if ( sessionState.activeVideo != null) {
            sessionState.activeVideo.clearHandle();
            sessionState.activeVideo.clearSession();
            sessionState.activeVideo.attach();
            // If this tile held the session's title, the spotlight is released so
            // setSessionVisible can assign it again.
            if (sessionState.activeVideo.isShowTitle())
                sessionState.spotlight = false;
            sessionState.activeVideo = null;
        }
    }

    private boolean hasActiveVideo(int sessionId) {
        SessionState sessionState = sessions.get(sessionId);
        return sessionState != null && sessionState.activeVideo != null;
    }

    public long startShare(ConfRect rect, int width, int height, int sessionId, long streamId) {
        VideoSessionMgr mgr = ConfMgr.getInstance().getVideoSessionMgr();
        if (mgr == null)
            return -1;
        // Any renderer, not just another share, blocks the share; the placeholder does not count.
        if ( hasAnyRenderer(sessionId))
            return -1;

        ShareRenderer shareView = this.createShareRenderer(rect, width, height, sessionId);
        if (shareView != null) {
            // attach2 lifts the suspension and rebuilds a missing border before the stream handle
            // is set and shown.
            shareView.attach2();
            shareView.setStreamId(streamId);
            SessionState sessionState = sessions.get(sessionId) ;
            sessionState.shareView = shareView ;
            // Returns the renderer's session id on success, and -1 on every failure path.
            return sessionState.shareView.getSessionId();
        }
        return -1;
    }

    public void stopShare(int sessionId) {
        SessionState sessionState = sessions.get(sessionId);
        if( sessionState == null)
            return;
        if ( sessionState.shareView != null) {
            // attach releases the renderer from the share manager and suspends it; the reference
            // is dropped even if no manager was there to release it.
            sessionState.shareView.attach();
            sessionState.shareView = null;
        }
    }

    public long updateShare(ConfRect rect, int width, int height, int sessionId) {
        SessionState sessionState = sessions.get(sessionId);
        if (sessionState != null && sessionState.shareView != null) {
            sessionState.shareView.updateRect(rect, width, height);
            return sessionState.shareView.getSessionId();
        }
        // Zero here means no share renderer, unlike the -1 that startShare returns on failure.
        return 0;
    }

    private boolean hasShare(int sessionId) {
        SessionState sessionState = sessions.get(sessionId);
        return sessionState != null && sessionState.shareView != null;
    }

    public void setShareRegion(int x, int y, int w, int h, int sessionId) {
        SessionState sessionState = sessions.get(sessionId);
        if( sessionState == null)
            return;
        if (sessionState.shareView != null) {
            sessionState.shareView.setRegion(x, y, w, h);
        }
    }

    public boolean startRemoteVideo(VideoUnitOptions options, int width, int height, int sessionId, long streamId) {
        VideoSessionMgr mgr = ConfMgr.getInstance().getVideoSessionMgr();
        if (mgr == null)
            return false;
        // One tile per stream id; a repeat of the same stream id returns false.
        if (hasStream(sessionId, streamId))
            return false;

        if (hasShare(sessionId))
            return false;

        ConfRect rect = this.toPixelRect(options, width, height);
        UserVideoTile tile = this.createVideoRenderer(rect, width, height, sessionId);
        if(tile == null)
            return false;

        tile.setLayoutMode(0);
        tile.setTag("Video_" + sessionId + "_" + streamId);
        tile.setVisible(options.visible, false);
        tile.setLayoutMode(options.layoutMode);
        tile.setAspectMode(options.aspectMode);
        tile.setSharing(options.sharing);
        mgr.setRendererOption(tile.getSessionId(), options.rendererOption);
        tile.markAlive();
        // Binds the tile to the stream id before it is stored under that key.
        tile.onUserUpdated(streamId);

        sessions.get(sessionId).remoteVideos.put(streamId, tile);
        return true;
    }

    public void updateRemoteVideo(VideoUnitOptions options, int width, int height, int sessionId, long streamId) {
        VideoSessionMgr mgr = ConfMgr.getInstance().getVideoSessionMgr();
        if (mgr == null)
            return;

        ConfRect rect = this.toPixelRect(options, width, height);
        SessionState sessionState = sessions.get(sessionId);
        if (sessionState == null || !sessionState.remoteVideos.containsKey(streamId))
            return;

        UserVideoTile tile = sessionState.remoteVideos.get(streamId);
        if (tile == null)
            return;

        tile.applyLayout(width, height, rect);
        tile.setVisible(options.visible, false);
        tile.setLayoutMode(options.layoutMode);
        tile.setAspectMode(options.aspectMode);
        tile.setSharing(options.sharing);
        mgr.setRendererOption(tile.getSessionId(), options.rendererOption);
    }

    /**
     * Every tile is detached as in stopActiveVideo, and a titled tile releases the spotlight. The
     * map is cleared only after the loop, so the iteration is not disturbed.
     */
    public void stopRemoteVideos(int sessionId) {
        SessionState sessionState = sessions.get(sessionId);
        if(sessionState== null)
            return;
        Map<Long, UserVideoTile> videos = sessionState.remoteVideos;
        for (Map.Entry<Long, UserVideoTile> entry : videos.entrySet()) {
            UserVideoTile tile = entry.getValue();
            if (tile != null) {
                tile.clearHandle();
                tile.clearSession();
                tile.attach();
                if (tile.isShowTitle())
                    sessionState.spotlight = false;
            }
        }
        videos.clear();
    }

    /**
     * Stops every renderer, placeholder included, then drops the entry; an unknown id changes
     * nothing.
     */
    public void removeSession(int sessionId) {
        SessionState sessionState = sessions.get(sessionId);
        if (sessionState!= null) {
            stopActiveVideo(sessionId);
            stopPreview(sessionId);
            stopRemoteVideos(sessionId);
            stopShare(sessionId);
            stopPlaceholder(sessionId);
        }
        sessions.remove(sessionId);
    }

    /**
     * Keeps the entry and its placeholder, so start methods can run again without
     * startPlaceholder.
     */
    public void releaseSession(int sessionId) {
        SessionState sessionState = sessions.get(sessionId);
        if (sessionState != null) {
            stopActiveVideo(sessionId);
            stopPreview(sessionId);
            stopRemoteVideos(sessionId);
            stopShare(sessionId);
        }
    }

    /**
     * In each session, the first remote tile whose stream id isMyself reports true gets
     * renderVideo; the break limits this to one tile per session.
     */
    public void activateSubscribers() {
        CmmConfStatus status = ConfMgr.getInstance().getConfStatus();
        if (null == status)
            return;

        for (Map.Entry<Integer, SessionState> sessionEntry : sessions.entrySet()) {
            SessionState sessionState = sessionEntry.getValue();
            if (sessionState == null)
                continue;
            Map<Long, UserVideoTile> remoteVideos = sessionState.remoteVideos;
            if (remoteVideos == null)
                continue;
            for (Map.Entry<Long, UserVideoTile> entry : remoteVideos.entrySet()) {
                if (status.isMyself(entry.getKey())) {
                    UserVideoTile item = entry.getValue();
                    item.renderVideo();
                    break;
                }
            }
        }
    }

    /**
     * Mirrors activateSubscribers, stopping the subscription of that one tile per session.
     */
    public void deactivateSubscribers() {
        CmmConfStatus status = ConfMgr.getInstance().getConfStatus();
        if (null == status)
            return;

        for (Map.Entry<Integer, SessionState> sessionEntry : sessions.entrySet()) {
            SessionState sessionState = sessionEntry.getValue();
            if (sessionState == null)
                continue;

            Map<Long, UserVideoTile> remoteVideos = sessionState.remoteVideos;
            if (remoteVideos == null)
                continue;

            for (Map.Entry<Long, UserVideoTile> entry : remoteVideos.entrySet()) {
                if (status.isMyself(entry.getKey())) {
                    UserVideoTile item = entry.getValue();
                    item.stopSubscription(false);
                    break;
                }
            }
        }
    }

    private boolean hasStream(int sessionId, long streamId) {
        SessionState sessionState = sessions.get(sessionId);
        return sessionState != null && sessionState.remoteVideos.containsKey(streamId);
    }

    // clamps the percentages to 0..100 and converts them to pixels of the given size
    private ConfRect toPixelRect(PercentRect percentRect, int width, int height) {
        // Each field is clamped on its own, so left 80 with width 50 still yields a rectangle past
        // the right edge. Example on 640x480: left 25, top 10, width 50 and height 150 become 160,
        // 48, 320 and 480 pixels, after height is clamped to 100.
        if (percentRect.left < 0) {
            percentRect.left = 0;
        } else if (percentRect.left > 100) {
            percentRect.left = 100;
        }
        if (percentRect.top < 0) {
            percentRect.top = 0;
        } else if (percentRect.top > 100) {
            percentRect.top = 100;
        }
        if (percentRect.width < 0) {
            percentRect.width = 0;
        } else if (percentRect.width > 100) {
            percentRect.width = 100;
        }
        if (percentRect.height < 0) {
            percentRect.height = 0;
        } else if (percentRect.height > 100) {
            percentRect.height = 100;
        }

        // Multiplying before dividing keeps precision; the integer division truncates, so 33
        // percent of 641 gives 211.
        int left = percentRect.left * width / 100;
        int top = percentRect.top * height / 100;
        int w = percentRect.width * width / 100;
        int h = percentRect.height * height / 100;
        return new ConfRect(left, top, w, h);
    }

    /**
     * True if any session holds the spotlight.
     */
    private boolean hasSpotlight() {
        for (Map.Entry<Integer, SessionState> sessionItem : sessions.entrySet()) {
            SessionState sessionState = sessionItem.getValue();
            if (sessionState == null)
                continue;
            if (sessionState.spotlight)
                return true;
        }
        return false;
    }

    /**
     * The placeholder is not counted as a renderer.
     */
    private boolean hasAnyRenderer(int sessionId) {
        return hasPreview(sessionId) ||
                hasActiveVideo(sessionId) ||
                hasRemoteVideos(sessionId) ||
                hasShare(sessionId);
    }

    private boolean hasRemoteVideos(int sessionId) {
        SessionState sessionState = sessions.get(sessionId);
        return sessionState != null && sessionState.remoteVideos.size() > 0;
    }


    /**
     * Callers have already checked that the video manager is non-null; disabled video yields null,
     * which the start methods turn into false.
     */
    private UserVideoTile createVideoRenderer(ConfRect rect, int width, int height, int sessionId) {
        if (ConfUI.getInstance().isVideoDisabled()) {
            return null;
        }
        VideoSessionMgr mgr = ConfMgr.getInstance().getVideoSessionMgr();
        return mgr.createVideoUnit(false, width, height, rect, sessionId);
    }

    private ShareRenderer createShareRenderer(ConfRect rect, int width, int height, int sessionId) {
        if (ConfUI.getInstance().isVideoDisabled()) {
            return null;
        }
        ShareSessionMgr mgr = ConfMgr.getInstance().getShareSessionMgr();
        if (mgr == null)
            return null;
        return mgr.createRenderer(width, height, rect, sessionId);
    }

    /**
     * Picks the user id the active tile follows. Without a user list it falls back to user 1 only
     * when a default video user is allowed. In self-only mode a nonzero active user id is required
     * and 1 is used. Otherwise mode 1 subscribes nothing, and mode 2 uses the spotlight user's
     * node id when there is one.
     */
    private void subscribeActive(UserVideoTile target) {
        long myId = ConfUI.getInstance().getActiveUserId();

        CmmUserList users = ConfMgr.getInstance().getUserList();
        if (null == users) {
            if (ConfMgr.getInstance().useDefaultVideoUser()) {
                target.setLayoutMode(1);
                target.onUserUpdated(1);
            }
            return;
        }

        int mode = ConfMgr.getInstance().getActiveVideoMode(true);
        if (ConfMgr.getInstance().isSelfOnlyMode()) {
            if (myId == 0)
                return;
            myId = 1;
        } else {
            if (mode == 1) {
                return;
            } else if (mode == 2) {
                CmmUser spotlight = users.getSpotlightUser(false, true);
                if (spotlight != null)
                    myId = spotlight.getNodeId();
            }
        }

        // A zero or negative id leaves the tile without a user.
        if (myId <= 0)
            return;

        if (target != null) {
            target.setLayoutMode(1);
            VideoSessionMgr sessionMgr = ConfMgr.getInstance().getVideoSessionMgr();
            // In mode 2 the chosen id is used. In other modes myId only gates the call, and the
            // manager's active video user id is used, or 1 when there is none; for example, mode 0
            // with active user 7 and a manager active user of 9 gives 9.
            if (mode == 2) {
                target.onUserUpdated(myId);
            } else {
                if (sessionMgr == null || !sessionMgr.hasActiveVideoUser()) {
                    target.onUserUpdated(1);
                } else {
                    target.onUserUpdated(sessionMgr.getActiveVideoUserId());
                }
            }
        }
    }
}
