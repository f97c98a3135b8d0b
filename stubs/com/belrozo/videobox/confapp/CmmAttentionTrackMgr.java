package com.belrozo.videobox.confapp;

/**
 * Stand-in for the conference engine's attention tracking (the native engine is not rebuilt
 * here): whether the host tracks attention and whether I am reported attentive. Each change of
 * the report is told to {@link AttentionTrackEventSinkUI}'s listeners.
 */
public class CmmAttentionTrackMgr {

    private boolean trackingEnabled;
    private boolean attentive = true;

    public boolean isTrackingEnabled() {
        return trackingEnabled;
    }

    /** The host turns tracking on or off. */
    public void setTrackingEnabled(boolean enabled) {
        trackingEnabled = enabled;
    }

    public boolean isInattentive() {
        return !attentive;
    }

    public void setAttentive(boolean attentive) {
        if (this.attentive == attentive) {
            return;
        }
        this.attentive = attentive;
        AttentionTrackEventSinkUI.getInstance().notifyAttentionChanged(attentive);
    }
}
