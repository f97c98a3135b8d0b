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

    /**
     * Starts a service, as a foreground service when asked and the system needs it. With quiet, a
     * start that the system refuses is dropped instead of thrown.
     */
    public static void startService(android.content.Context context, android.content.Intent intent,
                                    boolean foreground, boolean quiet) {
        try {
            if (foreground && OsUtil.requiresForegroundService()) {
                context.startForegroundService(intent);
            } else {
                context.startService(intent);
            }
        } catch (RuntimeException e) {
            if (!quiet) {
                throw e;
            }
        }
    }
}
