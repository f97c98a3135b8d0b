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

    /** A message with one button that only closes it. */
    public static void showSimpleAlert(Activity activity, String message, int buttonId) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(buttonId, null)
                .show();
    }

    /** A titled message with one button. */
    public static void showSimpleDialog(Activity activity, String title, String message, int buttonId,
            DialogInterface.OnClickListener listener) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(buttonId, listener)
                .show();
    }

    /**
     * A dialog title with the person's avatar and name; the avatar is a drawable id (Integer) or
     * a picture path (String).
     */
    public static android.view.View createTitleView(android.content.Context context, String name, Object avatar) {
        android.widget.LinearLayout title = new android.widget.LinearLayout(context);
        com.belrozo.videobox.view.AvatarView avatarView = new com.belrozo.videobox.view.AvatarView(context);
        com.belrozo.videobox.view.AvatarView.AvatarParams params = new com.belrozo.videobox.view.AvatarView.AvatarParams();
        params.setNameAndJid(name, name);
        if (avatar instanceof Integer) {
            params.setResource((Integer) avatar, null);
        } else if (avatar instanceof String) {
            params.setPath((String) avatar);
        }
        avatarView.show(params);
        android.widget.TextView text = new android.widget.TextView(context);
        text.setText(name);
        title.addView(avatarView);
        title.addView(text);
        return title;
    }
}
