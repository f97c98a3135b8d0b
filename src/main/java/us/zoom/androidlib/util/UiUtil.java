package us.zoom.androidlib.util;

import android.content.Context;
import android.util.TypedValue;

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
}
