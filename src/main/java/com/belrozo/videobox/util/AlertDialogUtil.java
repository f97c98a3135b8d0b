package com.belrozo.videobox.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * Shows plain alert dialogs over an activity; nothing shows over one that is finishing.
 */
public class AlertDialogUtil {

    public static void showSimpleMessage(Activity activity, int messageId, int buttonId) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(messageId)
                .setPositiveButton(buttonId, null)
                .show();
    }

    /** The negative button only closes the dialog. */
    public static void showTwoButtonDialog(Activity activity, String title, String message,
            int positiveId, int negativeId, DialogInterface.OnClickListener onPositive) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positiveId, onPositive)
                .setNegativeButton(negativeId, null)
                .show();
    }

    /** A titled message with one button that closes it. */
    public static void showMessageDialog(Activity activity, int titleId, int messageId, int buttonId) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(titleId)
                .setMessage(messageId)
                .setPositiveButton(buttonId, null)
                .show();
    }
}
