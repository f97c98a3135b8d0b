package com.belrozo.videobox.util;

import java.io.File;

/**
 * File checks for media paths.
 */
public class MimeTypeUtil {

    /** True when the path names an existing file (not a folder). */
    public static boolean isFileExists(String path) {
        return path != null && path.length() > 0 && new File(path).isFile();
    }
}
