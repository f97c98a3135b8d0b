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

    /** The apps that send text messages. */
    public static java.util.List<android.content.pm.ResolveInfo> querySmsApps(Context context) {
        return context.getPackageManager().queryIntentActivities(
                new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:")), 0);
    }

    /** Opens that messaging app on a message with this text to all the numbers. */
    public static void sendSms(android.content.pm.ResolveInfo app, Context context, String[] numbers, String text) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + String.join(";", numbers)));
        intent.putExtra("sms_body", text);
        intent.setClassName(app.activityInfo.packageName, app.activityInfo.name);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
