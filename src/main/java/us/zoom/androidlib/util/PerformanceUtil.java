package us.zoom.androidlib.util;

/**
 * Rates the device by its processor cores and the memory the app may use.
 */
public class PerformanceUtil {

    /** High with 8 cores and 256 MB or more, Medium with 4 cores, else Low. */
    public static PerformanceLevel getPerformanceLevel() {
        int cores = Runtime.getRuntime().availableProcessors();
        long maxMemory = Runtime.getRuntime().maxMemory();
        if (cores >= 8 && maxMemory >= 256L * 1024 * 1024) {
            return PerformanceLevel.High;
        }
        return cores >= 4 ? PerformanceLevel.Medium : PerformanceLevel.Low;
    }
}
