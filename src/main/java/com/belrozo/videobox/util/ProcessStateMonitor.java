package com.belrozo.videobox.util;

import us.zoom.androidlib.util.IListener;
import us.zoom.androidlib.util.ListenerList;

/**
 * Tells listeners when the app's screens start (the first one appears) and stop (the last one
 * goes away). {@link ActivityStateTracker} reports these changes.
 */
public class ProcessStateMonitor {

    /** Told of the app's screens starting and stopping. */
    public interface Listener extends IListener {
        void onProcessStarted();

        void onProcessStopped();
    }

    private static final ProcessStateMonitor instance = new ProcessStateMonitor();

    private final ListenerList listeners = new ListenerList();

    public static ProcessStateMonitor getInstance() {
        return instance;
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    void notifyStarted() {
        for (IListener listener : listeners.getAll()) {
            ((Listener) listener).onProcessStarted();
        }
    }

    void notifyStopped() {
        for (IListener listener : listeners.getAll()) {
            ((Listener) listener).onProcessStopped();
        }
    }
}
