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

    /** The icon of a file, by the extension of its name (the unknown-type icon without one). */
    public static int getIconRes(String fileName) {
        String name = fileName == null ? "" : fileName.toLowerCase(java.util.Locale.ROOT);
        String ext = name.lastIndexOf('.') < 0 ? "" : name.substring(name.lastIndexOf('.') + 1);
        switch (ext) {
            case "pdf":
                return app.ui.drawable.DrawableResources.zm_ic_filetype_pdf;
            case "doc":
            case "docx":
                return app.ui.drawable.DrawableResources.zm_ic_filetype_doc;
            case "xls":
            case "xlsx":
            case "csv":
                return app.ui.drawable.DrawableResources.zm_ic_filetype_xls;
            case "ppt":
            case "pptx":
                return app.ui.drawable.DrawableResources.zm_ic_filetype_ppt;
            case "txt":
            case "log":
                return app.ui.drawable.DrawableResources.zm_ic_filetype_txt;
            case "zip":
            case "rar":
            case "7z":
                return app.ui.drawable.DrawableResources.zm_ic_filetype_zip;
            case "jpg":
            case "jpeg":
            case "png":
            case "gif":
            case "bmp":
                return app.ui.drawable.DrawableResources.zm_ic_filetype_image;
            case "mp4":
            case "mov":
            case "avi":
                return app.ui.drawable.DrawableResources.zm_ic_filetype_video;
            case "mp3":
            case "wav":
            case "m4a":
                return app.ui.drawable.DrawableResources.zm_ic_filetype_audio;
            case "htm":
            case "html":
                return app.ui.drawable.DrawableResources.zm_ic_filetype_html;
            default:
                return app.ui.drawable.DrawableResources.zm_ic_filetype_unknown;
        }
    }
}
