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

    /** The MIME type that the path's file extension names ("image/gif" for "a.gif"); null when unknown. */
    public static String getMimeType(String path) {
        return path == null ? null : java.net.URLConnection.guessContentTypeFromName(path.toLowerCase(java.util.Locale.ROOT));
    }
}
