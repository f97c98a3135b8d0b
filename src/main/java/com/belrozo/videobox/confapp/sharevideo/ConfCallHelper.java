package com.belrozo.videobox.confapp.sharevideo;

import android.view.MotionEvent;

import com.belrozo.videobox.ConfActivity2;
import com.belrozo.videobox.R;
import com.belrozo.videobox.confapp.CmmConfContext;
import com.belrozo.videobox.confapp.ConfMgr;
import com.belrozo.videobox.confapp.ShareSessionMgr;
import com.belrozo.videobox.confapp.VideoSessionMgr;
import com.belrozo.videobox.share.ShareView;
import com.belrozo.videobox.view.video.RCMouseView;

/**
 * Ties the meeting screen's parts together: what the video area and the share control report
 * (taps, who shares, drawing, remote control) reaches the open meeting screen, and my shares
 * start and stop here.
 */
public class ConfCallHelper {

    private static ConfCallHelper instance;

    private ConfActivity2 confActivity;
    private long sharingUserId;
    private boolean selfSharing;
    private boolean shareViewStarted;
    private boolean remoteControlEnabled;

    public static synchronized ConfCallHelper getInstance() {
        if (instance == null) {
            instance = new ConfCallHelper();
        }
        return instance;
    }

    /** The meeting screen that is open; null when it closes. */
    public void setConfActivity(ConfActivity2 confActivity) {
        this.confActivity = confActivity;
    }

    public ConfActivity2 getConfActivity() {
        return confActivity;
    }

    /** In a split screen the toolbar gives its room to the video. */
    public void refreshInMultiWindow() {
        if (confActivity != null) {
            confActivity.showToolbar(!confActivity.isInMultiWindowMode());
        }
    }

    /** While controlling a shared screen, the pointer follows the finger. */
    public void onVideoTouch(MotionEvent event) {
        if (remoteControlEnabled && confActivity != null) {
            RCMouseView mouse = confActivity.findViewById(R.id.rc_mouse);
            if (mouse != null) {
                mouse.moveTo(event.getX(), event.getY());
            }
        }
    }

    /** A tap on the video shows or hides the toolbar. */
    public void onVideoClick(MotionEvent event) {
        if (confActivity != null) {
            confActivity.showToolbar(confActivity.getToolbarHeight() == 0);
        }
    }

    /** Drawing on a share or controlling it takes the finger's moves. */
    public boolean isScrollBlocked() {
        return shareViewStarted || remoteControlEnabled;
    }

    /** userId shares (sharing) or nobody does. */
    public void setSharingUser(boolean sharing, long userId) {
        sharingUserId = sharing ? userId : 0;
        if (confActivity != null) {
            confActivity.refresh();
        }
    }

    /** Another user who shares, 0 when none. */
    public long getSharingUserId() {
        return sharingUserId;
    }

    public void setShareViewStarted(boolean started) {
        shareViewStarted = started;
    }

    public void setRemoteControlEnabled(boolean enabled) {
        remoteControlEnabled = enabled;
    }

    /** Stops my video for my share (mute) or starts it again; the video area is told. */
    public void muteVideoForShare(boolean mute) {
        VideoSessionMgr videoMgr = ConfMgr.getInstance().getVideoSessionMgr();
        videoMgr.setVideoStarted(!mute);
        if (confActivity != null) {
            confActivity.onMyVideoChanged();
        }
    }

    /** The share view takes the whole screen. */
    public void prepareShareView() {
        if (confActivity != null) {
            confActivity.showToolbar(false);
        }
    }

    public void setSelfSharing(boolean sharing) {
        selfSharing = sharing;
    }

    /** I share the page at url. */
    public void shareUrl(String url) {
        ShareSessionMgr shareMgr = ConfMgr.getInstance().getShareSessionMgr();
        CmmConfContext context = ConfMgr.getInstance().getConfContext();
        if (shareMgr == null || context == null) {
            return;
        }
        shareMgr.startShare(context.getMyUserId());
        if (confActivity != null && confActivity.getShareView() != null) {
            confActivity.getShareView().handleShareEvent(ShareView.SHARE_EVENT_URL, url, 0);
        }
    }

    /** Ends my share, if I share. */
    public void cancelShare() {
        ShareSessionMgr shareMgr = ConfMgr.getInstance().getShareSessionMgr();
        if (selfSharing && shareMgr != null) {
            ShareSessionMgr.stopShare();
        }
    }
}
