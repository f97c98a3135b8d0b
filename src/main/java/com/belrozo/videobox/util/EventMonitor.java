package com.belrozo.videobox.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;

/**
 * Watches the device's configuration while a screen is shared and tells its listener when the
 * orientation turns, so that the annotation toolbar is laid out again.
 */
public class EventMonitor {

    /** Told the new orientation: true for landscape. */
    public interface Listener {
        void updateAnnotation(boolean landscape);
    }

    private final BroadcastReceiver receiver;

    public EventMonitor(Context context, final Listener listener) {
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                listener.updateAnnotation(context.getResources().getConfiguration().orientation
                        == Configuration.ORIENTATION_LANDSCAPE);
            }
        };
        context.registerReceiver(receiver, new IntentFilter(Intent.ACTION_CONFIGURATION_CHANGED));
    }

    public void unregister(Context context) {
        context.unregisterReceiver(receiver);
    }
}
