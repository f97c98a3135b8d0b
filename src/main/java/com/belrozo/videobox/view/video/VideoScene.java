package com.belrozo.videobox.view.video;

/**
 * The meeting's video area: it shows one {@link VideoSceneItem} at a time.
 */
public class VideoScene {

    private VideoSceneItem activeScene;

    public void setActiveScene(VideoSceneItem scene) {
        this.activeScene = scene;
    }

    /** The page on screen; null before one is set. */
    public VideoSceneItem getActiveScene() {
        return activeScene;
    }
}
