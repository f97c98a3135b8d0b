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

    /** True when the path names a file that reads as a picture. */
    public static boolean isValidImage(String path) {
        if (!isFileExists(path)) {
            return false;
        }
        android.graphics.BitmapFactory.Options options = new android.graphics.BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        android.graphics.BitmapFactory.decodeFile(path, options);
        return options.outWidth > 0 && options.outHeight > 0;
    }
}
