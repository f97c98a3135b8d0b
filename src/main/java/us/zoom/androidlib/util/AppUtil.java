package us.zoom.androidlib.util;

import java.util.Locale;

/**
 * App-wide settings.
 */
public class AppUtil {

    /** The locale that lists are sorted and names are compared in. */
    public static Locale getDefaultLocale() {
        return Locale.getDefault();
    }
}
