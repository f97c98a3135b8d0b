package com.belrozo.videobox.view.video;

import android.view.MotionEvent;

import java.util.List;

/**
 * One page of the meeting's video area (a gallery, the active speaker, a shared screen). The
 * scene hands it the changed users, share changes and gestures; a page overrides what it uses.
 */
public abstract class VideoSceneItem {

    protected void onUsersChanged(List<Long> userIds) {
    }

    protected void onShareChanged(long userId) {
    }

    protected boolean onTouch(MotionEvent event) {
        return false;
    }

    protected boolean onClick(MotionEvent event) {
        return false;
    }

    protected void onDoubleClick(MotionEvent event) {
    }

    protected void onLongPress(MotionEvent event) {
    }

    protected void onScroll(float distanceX, float distanceY) {
    }

    protected void onFling(float velocityX, float velocityY) {
    }

    private com.belrozo.videobox.ConfActivity2 confActivity;
    private VideoRenderer videoRenderer;
    private boolean stopped;

    /** The page shows on the activity's video area and is drawn by renderer (null: not drawn). */
    public void bind(com.belrozo.videobox.ConfActivity2 activity, VideoRenderer renderer) {
        this.confActivity = activity;
        this.videoRenderer = renderer;
    }

    public com.belrozo.videobox.ConfActivity2 getConfActivity() {
        return confActivity;
    }

    public VideoRenderer getVideoRenderer() {
        return videoRenderer;
    }

    /** A stopped page ignores user updates until it is started again. */
    public void setStopped(boolean stopped) {
        this.stopped = stopped;
    }

    public boolean isStopped() {
        return stopped;
    }
}
