package com.belrozo.videobox.confapp;

/**
 * Stand-in for the conference engine's screen sharing (the native engine is not rebuilt here):
 * who is presenting. Share status: 0 nobody, 2 I present, 3 another user presents.
 */
public class ShareSessionMgr {

    private long presenterId;

    /** userId starts presenting; 0 stops the share. */
    public void setPresenter(long userId) {
        presenterId = userId;
    }

    public boolean isPresenter(long userId) {
        return userId != 0 && userId == presenterId;
    }

    public int getShareStatus() {
        if (presenterId == 0) {
            return 0;
        }
        CmmConfStatus status = ConfMgr.getInstance().getConfStatus();
        return status != null && status.isMyself(presenterId) ? 2 : 3;
    }
}
