package us.zoom.androidlib.util;

import android.content.Context;
import android.net.Uri;

/**
 * File helpers for content that is reached by URI.
 */
public class FileUtil {

    /** The MIME type that the content's provider reports, or null when it reports none. */
    public static String getMimeType(Context context, Uri uri) {
        return context.getContentResolver().getType(uri);
    }
}
