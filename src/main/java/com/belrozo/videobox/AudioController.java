package com.belrozo.videobox;

import android.content.Context;
import android.media.AudioManager;

/**
 * The meeting's audio routing on this device, read from AudioManager.
 */
public class AudioController {

    private final AudioManager audioManager;

    public AudioController(Context context) {
        audioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
    }

    /** True once the Bluetooth headset carries the call audio (SCO is on). */
    public boolean isBluetoothHeadsetStarted() {
        return audioManager != null && audioManager.isBluetoothScoOn();
    }
}
