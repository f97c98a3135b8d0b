package us.zoom.androidlib.app;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

/**
 * Free space on the device's storage.
 */
public final class StorageInfo {

    private StorageInfo() {
    }

    public static File getDataDirectory() {
        return Environment.getDataDirectory();
    }

    /** Bytes available to the app on the file system that holds this path. */
    public static long getAvailableBytes(File path) {
        return new StatFs(path.getPath()).getAvailableBytes();
    }
}
