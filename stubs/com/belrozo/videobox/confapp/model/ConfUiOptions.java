package com.belrozo.videobox.confapp.model;

/**
 * Stand-in for the conference engine's meeting-screen options (the native engine is not rebuilt
 * here): which toolbar entries the app hides or disables.
 */
public class ConfUiOptions {

    private boolean audioButtonHidden;
    private boolean shareButtonHidden;
    private boolean shareDisabled;
    private boolean pollingHidden;

    public boolean isAudioButtonHidden() {
        return audioButtonHidden;
    }

    public void setAudioButtonHidden(boolean hidden) {
        audioButtonHidden = hidden;
    }

    public boolean isShareButtonHidden() {
        return shareButtonHidden;
    }

    public void setShareButtonHidden(boolean hidden) {
        shareButtonHidden = hidden;
    }

    public boolean isShareDisabled() {
        return shareDisabled;
    }

    public void setShareDisabled(boolean disabled) {
        shareDisabled = disabled;
    }

    public boolean isPollingHidden() {
        return pollingHidden;
    }

    public void setPollingHidden(boolean hidden) {
        pollingHidden = hidden;
    }
}
