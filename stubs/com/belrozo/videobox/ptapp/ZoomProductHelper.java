package com.belrozo.videobox.ptapp;

/**
 * Stand-in for the native engine's product settings: the audio type that calls start with.
 */
public class ZoomProductHelper {

    private volatile int audioType;

    public int getAudioType() {
        return audioType;
    }

    public void setAudioType(int audioType) {
        this.audioType = audioType;
    }
}
