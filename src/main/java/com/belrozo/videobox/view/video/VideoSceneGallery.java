package com.belrozo.videobox.view.video;

import com.belrozo.videobox.MeetingSession;
import com.belrozo.videobox.confapp.ConfMgr;
import com.belrozo.videobox.confapp.ConfRect;
import com.belrozo.videobox.confapp.VideoSessionMgr;
import com.belrozo.videobox.confapp.VideoTile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The page that shows every user of the meeting, a tile each in a grid over the video area. A
 * user's tile is made when the user is first seen and dropped when the user leaves.
 */
public class VideoSceneGallery extends VideoSceneItem {

    private final Map<Long, VideoTile> tiles = new HashMap<>();

    /** The user's tile, or null. */
    public VideoTile getTile(long userId) {
        return tiles.get(userId);
    }

    @Override
    protected void onUsersChanged(List<Long> userIds) {
        VideoSessionMgr mgr = ConfMgr.getInstance().getVideoSessionMgr();
        List<Long> users = ConfMgr.getInstance().getUserIds();
        for (Long id : new ArrayList<>(tiles.keySet())) {
            if (!users.contains(id)) {
                tiles.remove(id).release();
            }
        }
        int columns = Math.max(1, (int) Math.ceil(Math.sqrt(users.size())));
        int rows = Math.max(1, (users.size() + columns - 1) / columns);
        int width = mgr.getRenderWidth() / columns;
        int height = mgr.getRenderHeight() / rows;
        for (int i = 0; i < users.size(); i++) {
            ConfRect rect = new ConfRect(i % columns * width, i / columns * height, width, height);
            VideoTile tile = tiles.get(users.get(i));
            if (tile == null) {
                tile = new VideoTile(MeetingSession.getInstance(), false, mgr.createRenderUnit(rect), rect);
                tile.setVideoView(this);
                tiles.put(users.get(i), tile);
            }
            tile.setLayout(rect);
            tile.onUserUpdated(users.get(i));
        }
    }
}
