/*
 * Keeps one process-wide monitor over the system AudioManager, built from the application context
 * on the first getInstance. Its device callback looks at each batch of added or removed outputs
 * for a headset and tells every listener. The other queries read the current output list on each
 * call instead of caching it, so they show the route at that moment.
 */
package us.zoom.androidlib.util;

import android.content.Context;
import android.media.AudioDeviceCallback;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;

import com.belrozo.videobox.MeetingSession;

/**
 * Watches the audio outputs: which headsets are there, whether a route change to one is still
 * under way, and tells its listeners when a headset is plugged in or out.
 */
public class AudioDeviceMonitor {

    public interface Listener extends IListener {
        void onAudioChanged(boolean hasMySelfAudio, boolean videoStarted);

        /**
         * Receives true after an added batch holds a headset and false after a removed batch does.
         */
        void onHeadsetStateChanged(boolean isPlugged);
    }

    /**
     * Built once and then shared; getInstance is synchronized so two threads cannot each build one
     * and register two device callbacks.
     */
    private static AudioDeviceMonitor instance;

    private final AudioManager audioManager;
    private final ListenerList listeners = new ListenerList();

    public static synchronized AudioDeviceMonitor getInstance() {
        if (instance == null) {
            instance = new AudioDeviceMonitor(MeetingSession.getGlobalContext());
        }
        return instance;
    }

    private AudioDeviceMonitor(Context context) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // With a null handler the callbacks run on the main looper; nothing here unregisters this
        // callback.
        audioManager.registerAudioDeviceCallback(new AudioDeviceCallback() {
            @Override
            public void onAudioDevicesAdded(AudioDeviceInfo[] devices) {
                if (hasHeadset(devices)) {
                    notifyHeadset(true);
                }
            }

            @Override
            public void onAudioDevicesRemoved(AudioDeviceInfo[] devices) {
                if (hasHeadset(devices)) {
                    notifyHeadset(false);
                }
            }
        }, null);
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    /**
     * One matching device is enough, so a batch that holds both an SCO and an A2DP output notifies
     * once. USB_DEVICE is not counted here.
     */
    private static boolean hasHeadset(AudioDeviceInfo[] devices) {
        for (AudioDeviceInfo device : devices) {
            switch (device.getType()) {
                case AudioDeviceInfo.TYPE_WIRED_HEADSET:
                case AudioDeviceInfo.TYPE_WIRED_HEADPHONES:
                case AudioDeviceInfo.TYPE_USB_HEADSET:
                case AudioDeviceInfo.TYPE_BLUETOOTH_SCO:
                case AudioDeviceInfo.TYPE_BLUETOOTH_A2DP:
                    return true;
                default:
                    break;
            }
        }
        return false;
    }

    private void notifyHeadset(boolean plugged) {
        // addListener accepts only Listener, so the cast holds for each entry.
        for (IListener entry : listeners.getAll()) {
            ((Listener) entry).onHeadsetStateChanged(plugged);
        }
    }

    public boolean hasBluetoothHeadset() {
        return getBluetoothDevice() != null;
    }

    /** The Bluetooth headset's product name, or null. */
    public String getBluetoothName() {
        AudioDeviceInfo device = getBluetoothDevice();
        CharSequence name = device == null ? null : device.getProductName();
        // An empty product name comes back as null, so callers need to test only for null.
        return name == null || name.length() == 0 ? null : name.toString();
    }

    /** A Bluetooth headset is there and a call is on, but the call audio has not reached it yet. */
    public boolean isBluetoothSwitching() {
        // Example: a Bluetooth headset is there, the mode is MODE_IN_COMMUNICATION and SCO is off,
        // giving true; once SCO turns on, or the mode leaves communication, this gives false.
        return hasBluetoothHeadset() && audioManager.getMode() == AudioManager.MODE_IN_COMMUNICATION
                && !audioManager.isBluetoothScoOn();
    }

    /** A wired headset is plugged in, but the loudspeaker still carries the audio. */
    public boolean isWiredSwitching() {
        return findOutput(AudioDeviceInfo.TYPE_WIRED_HEADSET, AudioDeviceInfo.TYPE_WIRED_HEADPHONES) != null
                && audioManager.isSpeakerphoneOn();
    }

    private AudioDeviceInfo getBluetoothDevice() {
        return findOutput(AudioDeviceInfo.TYPE_BLUETOOTH_SCO, AudioDeviceInfo.TYPE_BLUETOOTH_A2DP);
    }

    /**
     * Returns the first output, in the order AudioManager lists them, whose type matches any of
     * those given; null when none does.
     */
    private AudioDeviceInfo findOutput(int... types) {
        for (AudioDeviceInfo device : audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS)) {
            for (int type : types) {
                if (device.getType() == type) {
                    return device;
                }
            }
        }
        return null;
    }
}
