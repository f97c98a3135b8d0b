package com.belrozo.videobox.view.video;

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
}
