package us.zoom.androidlib.util;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * File operations.
 */
public class FileUtils {

    /** Copies a file, replacing the target; false when the source is missing or the copy fails. */
    public static boolean copyFile(String source, String target) {
        if (source == null || target == null || !new File(source).isFile()) {
            return false;
        }
        try {
            Files.copy(new File(source).toPath(), new File(target).toPath(), StandardCopyOption.REPLACE_EXISTING);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
