package us.zoom.androidlib.util;

/**
 * How capable the device is, as {@link PerformanceUtil} rates it.
 */
public enum PerformanceLevel {
    Low,
    Medium,
    High
}
