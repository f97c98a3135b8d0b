package com.belrozo.videobox.view.video;

import com.belrozo.videobox.confapp.ConfMgr;
import com.belrozo.videobox.confapp.ShareSessionMgr;

/**
 * The state of the meeting's video area that the helpers ask about.
 */
public class VideoSceneManager {

    private static VideoSceneManager instance;

    public static synchronized VideoSceneManager getInstance() {
        if (instance == null) {
            instance = new VideoSceneManager();
        }
        return instance;
    }

    /** A screen is shared in the meeting, by me (status 2) or another user (3). */
    public boolean isShareActive() {
        ShareSessionMgr shareMgr = ConfMgr.getInstance().getShareSessionMgr();
        return shareMgr != null && shareMgr.getShareStatus() >= 2;
    }
}
