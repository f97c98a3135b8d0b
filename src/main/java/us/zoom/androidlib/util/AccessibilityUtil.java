/*
 * Decides whether a screen reader is likely running and makes the view announce text to it. Every
 * method returns quietly, doing nothing or answering false, when the service or the text is
 * missing.
 */
package us.zoom.androidlib.util;

import android.content.Context;
import android.view.View;
import android.view.accessibility.AccessibilityManager;

/**
 * Screen reader checks and announcements.
 */
public class AccessibilityUtil {

    /** Spoken feedback is on when accessibility and touch exploration are both enabled. */
    public static boolean isSpokenFeedbackEnabled(Context context) {
        if (context == null) {
            return false;
        }
        AccessibilityManager manager =
                (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        // A missing manager counts as off, and both flags must hold, so a service that is on
        // without touch exploration gives false.
        return manager != null && manager.isEnabled() && manager.isTouchExplorationEnabled();
    }

    public static void announce(View view, String text) {
        if (view != null && text != null) {
            view.announceForAccessibility(text);
        }
    }

    public static void announce(View view, int resId) {
        // The string is resolved through the view's own context, so a null view skips both the
        // lookup and the announcement.
        if (view != null) {
            announce(view, view.getContext().getString(resId));
        }
    }

    /** An accessibility service is on. */
    public static boolean isAccessibilityEnabled(Context context) {
        AccessibilityManager manager =
                (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        return manager != null && manager.isEnabled();
    }
}
