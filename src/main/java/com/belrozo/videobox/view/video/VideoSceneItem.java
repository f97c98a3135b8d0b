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
}
