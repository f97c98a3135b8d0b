package com.belrozo.videobox.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ActivityStateTrackerTest {

    @Test
    public void firstStartAndLastStopReachTheListenersAndTheAppState() {
        final int[] counts = new int[2];
        ProcessStateMonitor.Listener listener = new ProcessStateMonitor.Listener() {
            @Override
            public void onProcessStarted() {
                counts[0]++;
            }

            @Override
            public void onProcessStopped() {
                counts[1]++;
            }
        };
        ActivityStateTracker tracker = ActivityStateTracker.getInstance();
        ProcessStateMonitor.getInstance().addListener(listener);
        try {
            tracker.onConfStarted();
            tracker.onPtStarted();
            assertTrue(AppStateMgr.getInstance().isActive());
            tracker.onConfStopped();
            assertFalse(AppStateMgr.getInstance().isBackground());
            tracker.onPtStopped();
            assertTrue(AppStateMgr.getInstance().isBackground());
            assertEquals(1, counts[0]);
            assertEquals(1, counts[1]);
        } finally {
            ProcessStateMonitor.getInstance().removeListener(listener);
        }
    }
}
