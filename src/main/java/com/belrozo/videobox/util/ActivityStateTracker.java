package com.belrozo.videobox.util;

/**
 * Keeps whether the meeting (conf) screens and the main (PT) screens are started. When the first
 * of them starts or the last one stops, {@link ProcessStateMonitor} tells its listeners.
 */
public class ActivityStateTracker {

    private static final ActivityStateTracker instance = new ActivityStateTracker();

    private boolean confStarted;
    private boolean ptStarted;

    public static ActivityStateTracker getInstance() {
        return instance;
    }

    public void onConfStarted() {
        update(true, null);
    }

    public void onConfStopped() {
        update(false, null);
    }

    public void onPtStarted() {
        update(null, true);
    }

    public void onPtStopped() {
        update(null, false);
    }

    /** True while the meeting or the main screens are started. */
    synchronized boolean isStarted() {
        return confStarted || ptStarted;
    }

    /** A null flag is left as it is. */
    private void update(Boolean conf, Boolean pt) {
        boolean wasStarted;
        boolean started;
        synchronized (this) {
            wasStarted = isStarted();
            if (conf != null) {
                confStarted = conf;
            }
            if (pt != null) {
                ptStarted = pt;
            }
            started = isStarted();
        }
        if (started && !wasStarted) {
            ProcessStateMonitor.getInstance().notifyStarted();
        } else if (!started && wasStarted) {
            ProcessStateMonitor.getInstance().notifyStopped();
        }
    }
}
