package us.zoom.androidlib.util;

import android.content.Context;
import android.view.View;

/**
 * The meeting screens' names for the checks of {@link AccessibilityUtil}.
 */
public class AccessibilityHelper {

    public static boolean isSpokenFeedbackEnabled(Context context) {
        return AccessibilityUtil.isSpokenFeedbackEnabled(context);
    }

    public static void announceForAccessibilityCompat(View view, int resId) {
        AccessibilityUtil.announce(view, resId);
    }
}
