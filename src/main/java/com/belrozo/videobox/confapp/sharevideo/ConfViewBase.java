package com.belrozo.videobox.confapp.sharevideo;

import android.view.KeyEvent;

import com.belrozo.videobox.ConfActivity2;
import com.belrozo.videobox.view.video.VideoScene;
import com.belrozo.videobox.view.video.VideoSceneShare;

/**
 * A part of the meeting screen that works on its video scene. onDestroy lets go of the screen and
 * the scene, so that work posted before it does nothing.
 */
public abstract class ConfViewBase {

    protected ConfActivity2 activity;
    protected VideoScene videoScene;

    public ConfViewBase(ConfActivity2 activity) {
        this.activity = activity;
    }

    public void setVideoScene(VideoScene scene) {
        this.videoScene = scene;
    }

    /** The scene shows a shared screen. */
    public boolean isShareScene() {
        return videoScene != null && videoScene.getActiveScene() instanceof VideoSceneShare;
    }

    /** Returns whether the key was used. */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    /** Returns whether the share event was used. */
    public boolean handleShareEvent(int code, String value, int extra) {
        return false;
    }

    public void onDestroy() {
        activity = null;
        videoScene = null;
    }
}
