/*
 * Exposes video and audio enabled flags read-only; nothing here sets them, so both read false.
 */
package com.belrozo.videobox.conf.state;

public class MediaState {
    private boolean videoEnabled;
    private boolean audioEnabled;

    public boolean getVideoEnabled() {
        return videoEnabled;
    }

    public boolean getAudioEnabled() {
        return audioEnabled;
    }

}
