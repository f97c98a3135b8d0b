package com.belrozo.videobox.share;

import com.belrozo.videobox.confapp.ConfMgr;
import com.belrozo.videobox.confapp.ShareSessionMgr;

/**
 * The meeting's share screen controls: whether the share is being annotated, and ending that.
 */
public class ShareController {

    private static final ShareController instance = new ShareController();

    public static ShareController getInstance() {
        return instance;
    }

    public boolean isAnnotating() {
        ShareSessionMgr mgr = ConfMgr.getInstance().getShareSessionMgr();
        return mgr != null && mgr.isAnnotating();
    }

    /** Ends annotating; force ends it even when annotation is detected by the engine itself. */
    public void closeAnnotation(boolean force) {
        ShareSessionMgr mgr = ConfMgr.getInstance().getShareSessionMgr();
        if (mgr != null && (force || !mgr.isAutoDetect())) {
            mgr.setAnnotating(false);
        }
    }
}
