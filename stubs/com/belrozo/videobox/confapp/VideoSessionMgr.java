package com.belrozo.videobox.confapp;

/**
 * Stand-in for the conference engine's video session (the native engine is not rebuilt here):
 * whether my camera is sending.
 */
public class VideoSessionMgr {

    private boolean videoStarted;

    public void setVideoStarted(boolean started) {
        videoStarted = started;
    }

    public boolean isVideoStarted() {
        return videoStarted;
    }

    /**
     * One video unit (a tile on the meeting screen): the tile, its session group, where it sits,
     * the user it shows (0 none) and its pictures by slot.
     */
    private static class Unit {
        final com.belrozo.videobox.sdk.UserVideoTile tile;
        final int group;
        ConfRect rect;
        long shownUserId;
        int rotation;
        int rendererOption;
        final PictureSlots pictures = new PictureSlots();

        Unit(com.belrozo.videobox.sdk.UserVideoTile tile, int group, ConfRect rect) {
            this.tile = tile;
            this.group = group;
            this.rect = rect;
        }
    }

    private final java.util.Map<Long, Unit> units = new java.util.LinkedHashMap<>();
    private final java.util.Map<Long, String> seenNames = new java.util.HashMap<>();
    private long nextUnitId = 1;
    private long nextPictureId = 1;
    private boolean lowResolution;

    /** Creates a video unit for the session group; the placeholder flag only names its role. */
    public com.belrozo.videobox.sdk.UserVideoTile createVideoUnit(boolean placeholder, int width, int height,
                                                                   ConfRect rect, int group) {
        long id = nextUnitId++;
        com.belrozo.videobox.sdk.UserVideoTile tile = new com.belrozo.videobox.sdk.UserVideoTile(placeholder, id, rect);
        units.put(id, new Unit(tile, group, rect));
        return tile;
    }

    public void destroyVideoUnit(com.belrozo.videobox.sdk.UserVideoTile tile) {
        units.remove(tile.getSessionId());
    }

    public void releaseRenderer(com.belrozo.videobox.sdk.UserVideoTile tile) {
        units.remove(tile.getSessionId());
    }

    /** The live units of a session group, in the order they were made. */
    public java.util.List<com.belrozo.videobox.sdk.UserVideoTile> getUnits(int group) {
        java.util.List<com.belrozo.videobox.sdk.UserVideoTile> result = new java.util.ArrayList<>();
        for (Unit unit : units.values()) {
            if (unit.group == group) {
                result.add(unit.tile);
            }
        }
        return result;
    }

    /** The user whose video the unit shows, 0 for none. */
    public long getShownUserId(long unitId) {
        Unit unit = units.get(unitId);
        return unit == null ? 0 : unit.shownUserId;
    }

    /** Where the unit's picture in that slot sits, or null. */
    public ConfRect getPic(long unitId, int slot) {
        Unit unit = units.get(unitId);
        return unit == null ? null : unit.pictures.get(slot);
    }

    /** Places a picture in a slot of the unit; returns its id, 0 when there is no such unit or bitmap. */
    public long addPic(long unitId, int slot, android.graphics.Bitmap bitmap, int alpha, int zOrder,
                       int left, int top, int right, int bottom) {
        Unit unit = units.get(unitId);
        if (unit == null || bitmap == null) {
            return 0;
        }
        unit.pictures.put(slot, left, top, right, bottom);
        return nextPictureId++;
    }

    public boolean removePic(long unitId, int slot) {
        Unit unit = units.get(unitId);
        return unit != null && unit.pictures.remove(slot);
    }

    public void movePic(long unitId, int slot, int left, int top, int right, int bottom) {
        Unit unit = units.get(unitId);
        if (unit != null) {
            unit.pictures.move(slot, left, top, right, bottom);
        }
    }

    public void setRendererOption(long unitId, int option) {
        Unit unit = units.get(unitId);
        if (unit != null) {
            unit.rendererOption = option;
        }
    }

    public void rotateRenderer(long unitId, int rotation) {
        Unit unit = units.get(unitId);
        if (unit != null) {
            unit.rotation = rotation;
        }
    }

    /** The unit keeps its rect; only its stacking changes, which the stand-in does not draw. */
    public void updateRendererInfo(long unitId, int zOrder, int renderMode) {
    }

    public void updateRendererLayout(long unitId, int zOrder, int renderMode, ConfRect rect) {
        Unit unit = units.get(unitId);
        if (unit != null) {
            unit.rect = rect;
        }
    }

    /** Borders are drawn around tiles while a meeting runs. */
    public boolean isOverlayEnabled() {
        return ConfMgr.getInstance().isConfConnected();
    }

    /** Binds the unit's renderer to a message source; false without such a unit. */
    public boolean bindRenderer(long unitId, String message) {
        return units.containsKey(unitId);
    }

    public void unbindRenderer(long unitId) {
        clearRenderer(unitId);
    }

    public void clearRenderer(long unitId) {
        Unit unit = units.get(unitId);
        if (unit != null) {
            unit.shownUserId = 0;
        }
    }

    public void unsubscribeVideo(long unitId) {
        clearRenderer(unitId);
    }

    public void showVideo(long unitId, long userId, int resolution, boolean rotated) {
        Unit unit = units.get(unitId);
        if (unit != null) {
            unit.shownUserId = userId;
        }
    }

    public void showActiveVideo(long unitId, long userId, int resolution) {
        showVideo(unitId, userId, resolution, false);
    }

    public void setLowResolution(boolean low) {
        lowResolution = low;
    }

    /** The user the meeting shows big: the first other participant who is in it. */
    public boolean hasActiveVideoUser() {
        return getActiveVideoUserId() != 0;
    }

    public long getActiveVideoUserId() {
        CmmConfStatus status = ConfMgr.getInstance().getConfStatus();
        for (long id : ConfMgr.getInstance().getUserIds()) {
            if (status != null && !status.isMyself(id)) {
                return id;
            }
        }
        return 0;
    }

    /** A user of the running meeting. */
    public boolean isValidUser(long userId) {
        return ConfMgr.getInstance().getUserById(userId) != null;
    }

    public boolean isSameVideo(long userId, long otherUserId) {
        return userId == otherUserId;
    }

    /** Whether the user's name changed since the last ask. */
    public boolean hasUserChanged(long userId) {
        CmmUser user = ConfMgr.getInstance().getUserById(userId);
        String name = user == null ? null : user.getScreenName();
        String seen = seenNames.put(userId, name);
        return seen == null || !seen.equals(name);
    }

    /** 2 when the user's video runs (only my camera is known here), else 0: the avatar is shown. */
    public int getVideoType(long userId) {
        CmmConfStatus status = ConfMgr.getInstance().getConfStatus();
        return status != null && status.isMyself(userId) && videoStarted ? 2 : 0;
    }

    /** My preview runs while a unit shows the default user (1) and my video is not sent. */
    public boolean isPreviewing() {
        if (videoStarted) {
            return false;
        }
        for (Unit unit : units.values()) {
            if (unit.shownUserId == 1) {
                return true;
            }
        }
        return false;
    }

    private int renderWidth;
    private int renderHeight;

    public void setRenderSize(int width, int height) {
        renderWidth = width;
        renderHeight = height;
    }

    public int getRenderWidth() {
        return renderWidth;
    }

    public int getRenderHeight() {
        return renderHeight;
    }

    private final java.util.Map<Long, String> shownContent = new java.util.HashMap<>();
    private final java.util.Map<Long, Integer> renderScales = new java.util.HashMap<>();

    /** Makes a unit for a scene tile or unit of the meeting screen (no SDK tile); returns its id. */
    public long createRenderUnit(ConfRect rect) {
        long id = nextUnitId++;
        units.put(id, new Unit(null, -1, rect));
        return id;
    }

    /** Where the unit sits, or null with no such unit. */
    public ConfRect getUnitRect(long unitId) {
        Unit unit = units.get(unitId);
        return unit == null ? null : unit.rect;
    }

    public void setUnitPosition(long unitId, int x, int y) {
        Unit unit = units.get(unitId);
        if (unit != null) {
            unit.rect = new ConfRect(x, y, unit.rect == null ? 0 : unit.rect.width, unit.rect == null ? 0 : unit.rect.height);
        }
    }

    public void updateUnitLayout(long unitId, ConfRect rect) {
        Unit unit = units.get(unitId);
        if (unit != null) {
            unit.rect = rect;
        }
    }

    /** Shows the content with that id in the unit; false with no such unit or id. */
    public boolean showContentById(long unitId, String contentId) {
        if (!units.containsKey(unitId) || contentId == null || contentId.isEmpty()) {
            return false;
        }
        shownContent.put(unitId, contentId);
        return true;
    }

    /** The content id the unit shows, or null. */
    public String getShownContent(long unitId) {
        return shownContent.get(unitId);
    }

    public void removeContent(long unitId) {
        shownContent.remove(unitId);
    }

    public void setRenderScale(long unitId, int scale) {
        renderScales.put(unitId, scale);
    }

    /** Drops the unit's pictures; the unit stays for its next pictures. */
    public void releaseBitmapUnit(VideoBitmapUnit unit) {
        releasePictures(unit.getUserId());
    }

    public void releaseDrawableUnit(VideoDrawableUnit unit) {
        releasePictures(unit.getUserId());
    }

    /** The tile is gone: its unit, pictures and content go too. */
    public void removeRenderUnit(VideoTile tile) {
        units.remove(tile.getSessionId());
        shownContent.remove(tile.getSessionId());
    }

    private void releasePictures(long unitId) {
        Unit unit = units.get(unitId);
        if (unit != null) {
            unit.pictures.clear();
        }
    }

    /** A frame of the running share, sized as the last frame sent; null while nobody shares. */
    public android.graphics.Bitmap getShareBitmap() {
        ShareSessionMgr shareMgr = ConfMgr.getInstance().getShareSessionMgr();
        if (shareMgr == null || shareMgr.getShareStatus() == 0 || shareMgr.getFrameWidth() <= 0 || shareMgr.getFrameHeight() <= 0) {
            return null;
        }
        return android.graphics.Bitmap.createBitmap(shareMgr.getFrameWidth(), shareMgr.getFrameHeight(), android.graphics.Bitmap.Config.ARGB_8888);
    }

    private boolean needPreviewVideo = true;

    /** Whether my video is previewed before I join a meeting with it; true until turned off. */
    public boolean needPreviewVideoWhenStartMeeting() {
        return needPreviewVideo;
    }

    public void setNeedPreviewVideoWhenStartMeeting(boolean need) {
        needPreviewVideo = need;
    }

    private long spotlightedUserId;
    private final java.util.Set<Long> feccControlled = new java.util.HashSet<>();

    public synchronized boolean isSpotlighted(long userId) {
        return userId != 0 && userId == spotlightedUserId;
    }

    /** Spotlights the user for everyone, or ends their spotlight. */
    public synchronized void setSpotlight(boolean on, long userId) {
        if (on) {
            spotlightedUserId = userId;
        } else if (spotlightedUserId == userId) {
            spotlightedUserId = 0;
        }
    }

    public synchronized boolean hasFeccControl(long userId) {
        return feccControlled.contains(userId);
    }

    /** 11: request control of the user's camera (granted here), 14: give it up. */
    public synchronized void handleFeccUserAction(int action, long userId) {
        if (action == 11) {
            feccControlled.add(userId);
        } else if (action == 14) {
            feccControlled.remove(userId);
        }
    }
}
