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

    private long lastPresenterId;
    private int renderWidth;
    private int renderHeight;
    private final java.util.List<Integer> remoteKeys = new java.util.ArrayList<>();

    /** userId starts sharing; the listeners are told. */
    public void startShare(long userId) {
        setPresenter(userId);
        lastPresenterId = userId;
        ConfUI.getInstance().notifyShareEvent(getShareStatus(), userId);
    }

    /** The share ends; the listeners are told. */
    public void stopShare() {
        setPresenter(0);
        ConfUI.getInstance().notifyShareEvent(getShareStatus(), lastPresenterId);
    }

    /** The user who shares, or who shared last when nobody does; 0 before any share. */
    public long getActiveUserId() {
        return presenterId != 0 ? presenterId : lastPresenterId;
    }

    /** Anyone in the meeting may draw on a running share. */
    public boolean canAnnotate(long userId) {
        return presenterId != 0 && ConfMgr.getInstance().getUserById(userId) != null;
    }

    /** Whether the share's audio is muted: it is while force-annotating. */
    public boolean checkShareMuted(boolean forceAnnotation) {
        return forceAnnotation && presenterId != 0;
    }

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

    /** Sends a key to the shared screen under remote control (0 delete, 1 enter). */
    public void sendRemoteControlKey(int key) {
        remoteKeys.add(key);
    }

    /** The keys sent so far, oldest first. */
    public java.util.List<Integer> getRemoteControlKeys() {
        return new java.util.ArrayList<>(remoteKeys);
    }
}
