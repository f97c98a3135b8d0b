package us.zoom.androidlib.util;

import java.util.Locale;

/**
 * The locale that names are sorted, searched and formatted in.
 */
public class LocaleUtil {

    /** The user's current locale, as the system reports it now. */
    public static Locale getDefaultLocale() {
        return Locale.getDefault();
    }
}
