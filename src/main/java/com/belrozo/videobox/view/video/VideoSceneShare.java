package com.belrozo.videobox.view.video;

import com.belrozo.videobox.confapp.ConfMgr;
import com.belrozo.videobox.confapp.ConfRect;
import com.belrozo.videobox.confapp.ShareRenderUnit;
import com.belrozo.videobox.confapp.ShareSessionMgr;
import com.belrozo.videobox.confapp.VideoSessionMgr;

/**
 * The page that shows a shared screen. While the user remote-controls that screen, its rotation
 * is fixed so that pointer positions keep mapping onto it.
 */
public class VideoSceneShare extends VideoSceneItem {

    private boolean remoteControlMode;

    public void setRemoteControlMode(boolean remoteControlMode) {
        this.remoteControlMode = remoteControlMode;
    }

    public boolean isRemoteControlMode() {
        return remoteControlMode;
    }

    public boolean isRotationSupported() {
        return !remoteControlMode;
    }

    private boolean annotating;

    /** Drawing on the share has started; it ends when the share changes. */
    public void onAnnotationStarted() {
        annotating = true;
    }

    public boolean isAnnotating() {
        return annotating;
    }

    private ShareRenderUnit shareUnit;

    /** The unit over the whole video area shows the other user's share, and nothing once it ends. */
    @Override
    protected void onShareChanged(long userId) {
        annotating = false;
        ShareSessionMgr shareMgr = ConfMgr.getInstance().getShareSessionMgr();
        if (shareMgr == null) {
            return;
        }
        if (shareUnit == null) {
            VideoSessionMgr videoMgr = ConfMgr.getInstance().getVideoSessionMgr();
            ConfRect rect = new ConfRect(0, 0, videoMgr.getRenderWidth(), videoMgr.getRenderHeight());
            shareUnit = new ShareRenderUnit(shareMgr.createShareUnit(rect), rect);
            shareUnit.setVideoView(this);
        }
        shareUnit.setSharingId(shareMgr.getShareStatus() == 3 ? userId : 0);
    }

    /** Sends a key (0 delete, 1 enter) to the shared screen while controlling it. */
    public void sendRemoteKey(int key) {
        ShareSessionMgr shareMgr = ConfMgr.getInstance().getShareSessionMgr();
        if (remoteControlMode && shareMgr != null) {
            shareMgr.sendRemoteControlKey(key);
        }
    }
}
