package us.zoom.androidlib.util;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * The device's processor: its core count and its clock, as the kernel reports them.
 */
public class CpuUtil {

    private static final String[] FREQUENCY_FILES = {"cpuinfo_min_freq", "scaling_cur_freq", "cpuinfo_max_freq"};

    public static int getCoreCount() {
        return Runtime.getRuntime().availableProcessors();
    }

    /**
     * The clock of core cpu in kHz: kind 0 the lowest, 1 the current, 2 the highest. 0 when the
     * kernel does not tell.
     */
    public static int getFrequency(int cpu, int kind) {
        String path = "/sys/devices/system/cpu/cpu" + cpu + "/cpufreq/" + FREQUENCY_FILES[kind];
        try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
            return Integer.parseInt(reader.readLine().trim());
        } catch (IOException | RuntimeException e) {
            return 0;
        }
    }
}
