package com.belrozo.videobox.conf;

import us.zoom.androidlib.util.PerformanceLevel;
import us.zoom.androidlib.util.PerformanceUtil;

/**
 * Basic timing settings. The animation delay and poll interval are adjusted by
 * {@link #initPerformanceLevel()}.
 */
public class ConfTimingConfig {
    /**
     * These mutable statics are read directly by callers. Only animDelay and pollInterval change
     * after initPerformanceLevel.
     */
    public static int shortDelay = 300;
    public static int mediumDelay = 300;
    public static int longDelay = 3000;

    public static int tipDelay = 200;

    public static int animDelay = 50;

    public static int pollInterval = 100;

    /** Participants on the first page of the participant list; the rest load after it. */
    public static final int PLIST_FIRST_PAGE_SIZE = 20;

    private static boolean initialized = false;

    /*
     * Adjusts the animation delay and poll interval to the device's performance level, once.
     */
    public static void initPerformanceLevel() {
        // Later calls return early, so the performance level is read only once per class load.
        if (initialized) {
            return;
        }

        PerformanceLevel level = PerformanceUtil.getPerformanceLevel();

        // animDelay/pollInterval become 100/200 for High, 75/150 for Medium and 50/100 for any
        // other level.
        if (level == PerformanceLevel.High) {
            animDelay = 100;
            pollInterval = 200;
        } else if (level == PerformanceLevel.Medium) {
            animDelay = 75;
            pollInterval = 150;
        } else {
            animDelay = 50;
            pollInterval = 100;
        }

        initialized = true;
    }
}
