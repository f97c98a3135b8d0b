package us.zoom.androidlib.util;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.io.File;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

/**
 * Unit conversions with the display metrics, and the device's size class.
 */
public class UiUtil {

    /** Density-independent pixels to pixels, rounded. */
    public static int dip2px(Context context, float dip) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip,
                context.getResources().getDisplayMetrics()));
    }

    /** Scaled pixels (which follow the font size setting) to pixels, rounded. */
    public static int sp2px(Context context, float sp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                context.getResources().getDisplayMetrics()));
    }

    /** A tablet has a smallest screen width of at least 600 dp. */
    public static boolean isTablet(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    /** The display's width in pixels. */
    public static int getDisplayWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** The display's height in pixels. */
    public static int getDisplayHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** Tells the media scanner that this file was added, changed or deleted. */
    public static void notifyMediaScanner(Context context, File file) {
        MediaScannerConnection.scanFile(context, new String[] {file.getAbsolutePath()}, null, null);
    }

    /** Hides the soft keyboard shown for this view's window; flags as for hideSoftInputFromWindow. */
    public static void closeSoftKeyboard(Context context, View view, int flags) {
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.hideSoftInputFromWindow(view.getWindowToken(), flags);
        }
    }

    public static void showSoftKeyboard(Context context, View view) {
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /** Whether the device has Bluetooth Low Energy. */
    public static boolean isBluetoothLeSupported(Context context) {
        return context != null && context.getPackageManager()
                .hasSystemFeature(android.content.pm.PackageManager.FEATURE_BLUETOOTH_LE);
    }

    /** Shows a {@link us.zoom.androidlib.widget.WaitingDialog} with this message under tag at once; dismiss it by the tag. */
    public static void showWaitingDialog(androidx.fragment.app.FragmentManager manager, int messageId, String tag) {
        if (manager == null) {
            return;
        }
        us.zoom.androidlib.widget.WaitingDialog dialog = us.zoom.androidlib.widget.WaitingDialog.newInstance(messageId);
        dialog.setCancelable(true);
        dialog.showNow(manager, tag);
    }

    /** Pixels to density-independent pixels. */
    public static float px2dip(Context context, int px) {
        return px / context.getResources().getDisplayMetrics().density;
    }

    /** The status bar's height from the system dimension, 0 when there is none. */
    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id == 0 ? 0 : context.getResources().getDimensionPixelSize(id);
    }

    /** Display cutouts are reported from Android 9 (API 28) on. */
    public static boolean isCutoutSupported() {
        return android.os.Build.VERSION.SDK_INT >= 28;
    }

    public static boolean isPortrait(Context context) {
        return context.getResources().getConfiguration().orientation
                == android.content.res.Configuration.ORIENTATION_PORTRAIT;
    }

    /** Hides the soft keyboard that shows for the view's window. */
    public static void closeSoftKeyboard(Context context, View view) {
        if (context == null || view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /** Hides the soft keyboard over the activity's window. */
    public static void closeSoftKeyboard(Activity activity) {
        if (activity != null) {
            closeSoftKeyboard(activity, activity.getWindow().getDecorView());
        }
    }

    /** Puts the text on the clipboard. */
    public static void copyText(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText(null, text));
    }

    /** The display's height in density-independent pixels. */
    public static float getDisplayHeightInDip(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.heightPixels / metrics.density;
    }

    public static boolean isLandscapeMode(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /** Hides the soft keyboard that the view types into. */
    public static void hideKeyboard(Context context, android.view.View view) {
        android.view.inputmethod.InputMethodManager manager = (android.view.inputmethod.InputMethodManager)
                context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null && view != null) {
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /** Opens url in the app that views it (a browser); nothing when none can. */
    public static void openUrl(Context context, String url) {
        android.content.Intent intent = new android.content.Intent(android.content.Intent.ACTION_VIEW, android.net.Uri.parse(url));
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (android.content.ActivityNotFoundException e) {
            // no app views this address
        }
    }

    /** The JID that stands for everyone in a session's mentions. */
    public static String getAtAllJid(String sessionId) {
        return "jid_at_all@" + sessionId;
    }

    /** Whether start..end (end inclusive) lies inside the text. */
    public static boolean isSpanRangeValid(CharSequence text, int start, int end) {
        return text != null && start >= 0 && start <= end && end < text.length();
    }

    /** Notification channels exist from Android 8.0 (API 26). */
    public static boolean supportsNotificationChannels() {
        return android.os.Build.VERSION.SDK_INT >= 26;
    }

    /** Shows a spinning dialog with this message at once, and returns it so that it can be dismissed. */
    public static android.app.ProgressDialog showWaitingDialog(Context context, int messageId) {
        android.app.ProgressDialog dialog = new android.app.ProgressDialog(context);
        dialog.setMessage(context.getString(messageId));
        dialog.setCancelable(true);
        dialog.show();
        return dialog;
    }

    /** Shows an alert with an OK button at once, and returns it; a null title shows none. */
    public static android.app.Dialog showAlertDialog(Context context, String title, String message) {
        android.app.AlertDialog dialog = new android.app.AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .create();
        dialog.show();
        return dialog;
    }

    /** Colours the status bar with the colour resource; lightBar asks for dark icons (API 23+). */
    public static void setStatusBarColor(android.app.Activity activity, boolean lightBar, int colorRes) {
        android.view.Window window = activity.getWindow();
        window.setStatusBarColor(androidx.core.content.ContextCompat.getColor(activity, colorRes));
        if (lightBar && android.os.Build.VERSION.SDK_INT >= 23) {
            View decor = window.getDecorView();
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    /** A message under a title (none when titleId is 0) with an OK button. */
    public static void showSimpleMessageDialog(Activity activity, int titleId, int messageId) {
        if (activity != null && !activity.isFinishing()) {
            showAlertDialog(activity, titleId == 0 ? null : activity.getString(titleId), activity.getString(messageId));
        }
    }
}
