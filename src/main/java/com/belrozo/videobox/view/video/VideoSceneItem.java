package com.belrozo.videobox.view.video;

/**
 * One page of the meeting's video area (a gallery, the active speaker, a shared screen).
 */
public abstract class VideoSceneItem {
}
