package us.zoom.androidlib.util;

import android.content.Context;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;

/**
 * The audio outputs that are plugged in or paired, read from AudioManager.
 */
public class AudioDeviceHelper {

    private final AudioManager audioManager;

    public AudioDeviceHelper(Context context) {
        audioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
    }

    /** True when a headset or Bluetooth output is there besides the built-in ones. */
    public boolean hasMultipleDevices() {
        return isWiredHeadsetOn() || isUsbHeadsetOn() || hasBluetoothOutput();
    }

    public boolean isWiredHeadsetOn() {
        return hasOutput(AudioDeviceInfo.TYPE_WIRED_HEADSET, AudioDeviceInfo.TYPE_WIRED_HEADPHONES);
    }

    public boolean isUsbHeadsetOn() {
        return hasOutput(AudioDeviceInfo.TYPE_USB_HEADSET, AudioDeviceInfo.TYPE_USB_DEVICE);
    }

    /** True when the audio is routed to a Bluetooth headset. */
    public boolean isBluetoothHeadsetOn() {
        return audioManager != null && (audioManager.isBluetoothScoOn() || audioManager.isBluetoothA2dpOn());
    }

    private boolean hasBluetoothOutput() {
        return hasOutput(AudioDeviceInfo.TYPE_BLUETOOTH_SCO, AudioDeviceInfo.TYPE_BLUETOOTH_A2DP);
    }

    private boolean hasOutput(int... types) {
        if (audioManager == null) {
            return false;
        }
        for (AudioDeviceInfo device : audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS)) {
            for (int type : types) {
                if (device.getType() == type) {
                    return true;
                }
            }
        }
        return false;
    }

    /** A helper over the current application's AudioManager. */
    public static AudioDeviceHelper getInstance() {
        return new AudioDeviceHelper(com.belrozo.videobox.MeetingSession.getGlobalContext());
    }
}
