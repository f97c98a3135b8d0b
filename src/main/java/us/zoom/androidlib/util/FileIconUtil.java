package us.zoom.androidlib.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Asks the package manager which intents can be opened.
 */
public class FileIconUtil {

    /** True when at least one activity answers the intent. */
    public static boolean canHandleIntent(Context context, Intent intent) {
        return !context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }

    /** True when a browser opens web links. */
    public static boolean canLaunchBrowser(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://"));
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        return canHandleIntent(context, intent);
    }

    /** The installed version code of this app, 0 when the package manager does not know it. */
    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
