/*
 * A one-button message dialog built either from a string resource id or from literal text with an
 * optional title and a flag for closing on an outside touch. The two newInstance forms write
 * different argument keys, and onCreateDialog picks the form by whether the text key is present.
 */
package com.belrozo.videobox.settings;

import android.app.Dialog;
import android.os.Bundle;

import com.belrozo.videobox.R;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.widget.dialog.DialogBuilder;

/**
 * A message with an OK button that closes it.
 */
public class SimpleMessageDialog extends ZMDialogFragment {

    private static final String ARG_MESSAGE_ID = "messageId";

    public static SimpleMessageDialog newInstance(int messageId) {
        SimpleMessageDialog dialog = new SimpleMessageDialog();
        Bundle args = new Bundle();
        args.putInt(ARG_MESSAGE_ID, messageId);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        DialogBuilder builder = new DialogBuilder(getActivity());
        // The text form is chosen whenever its key exists, which the text newInstance always
        // writes; the title is set only when non-null.
        if (args.containsKey(ARG_MESSAGE)) {
            builder.setMessage(args.getString(ARG_MESSAGE));
            if (args.getString(ARG_TITLE) != null) {
                builder.setTitle(args.getString(ARG_TITLE));
            }
        } else {
            // The resource-id form shows no title.
            builder.setMessage(args.getInt(ARG_MESSAGE_ID));
        }
        Dialog dialog = builder.setPositiveButton(R.string.zm_btn_ok, null).create();
        // The resource-id form never stores the flag, so the default true applies and a touch
        // outside closes it.
        dialog.setCanceledOnTouchOutside(args.getBoolean(ARG_CANCELABLE, true));
        return dialog;
    }

    private static final String ARG_MESSAGE = "message";
    private static final String ARG_TITLE = "title";
    private static final String ARG_CANCELABLE = "cancelable";

    /** A message under a title (none when null); a touch outside closes it when cancelable. */
    public static SimpleMessageDialog newInstance(String message, String title, boolean cancelable) {
        SimpleMessageDialog dialog = new SimpleMessageDialog();
        Bundle args = new Bundle();
        args.putString(ARG_MESSAGE, message);
        args.putString(ARG_TITLE, title);
        args.putBoolean(ARG_CANCELABLE, cancelable);
        dialog.setArguments(args);
        return dialog;
    }

    /** Shows the message over the activity. */
    public static void show(us.zoom.androidlib.app.BaseActivity activity, String message) {
        // Text form with no title and closing on an outside touch, tagged with the class name.
        newInstance(message, null, true).show(activity.getSupportFragmentManager(), SimpleMessageDialog.class.getName());
    }
}
