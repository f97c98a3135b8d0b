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

    private volatile int currentCountry;

    /** The country edition the product runs as: 0 the global one, 1 the one with 11-digit meeting ids. */
    public int getCurrentCountry() {
        return currentCountry;
    }

    public void setCurrentCountry(int currentCountry) {
        this.currentCountry = currentCountry;
    }

    private volatile int ssoCloud;

    /** The cloud that SSO sign-in goes to: 0 the main one, 2 the secondary one. */
    public int getSsoCloud() {
        return ssoCloud;
    }

    public void setSsoCloud(int ssoCloud) {
        this.ssoCloud = ssoCloud;
    }

    /** Back to the product's first settings: the default audio type and the global edition. */
    public void reset() {
        audioType = 0;
        currentCountry = 0;
    }
}
