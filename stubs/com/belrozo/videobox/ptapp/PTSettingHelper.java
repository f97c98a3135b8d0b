package com.belrozo.videobox.ptapp;

/**
 * Stand-in for the native engine's PT settings: how audio connects when a meeting starts (0 and 1
 * computer audio, 2 call me, 3 by network type). It starts at 0.
 */
public class PTSettingHelper {

    private static volatile int autoConnectAudioType;

    public static int getAutoConnectAudioType() {
        return autoConnectAudioType;
    }

    public static void setAutoConnectAudioType(int type) {
        autoConnectAudioType = type;
    }
}
