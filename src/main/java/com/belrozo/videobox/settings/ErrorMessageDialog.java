/*
 * Builds an error dialog from a string resource id: newInstance stores the id in the arguments and
 * onCreateDialog shows that string with an OK button. The caller shows the returned fragment
 * itself.
 */
package com.belrozo.videobox.settings;

import android.app.Dialog;
import android.os.Bundle;

import app.res.R;
import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.widget.dialog.DialogBuilder;

/**
 * Tells of an error with one message and an OK button.
 */
public class ErrorMessageDialog extends ZMDialogFragment {

    private static final String ARG_MESSAGE = "message";

    public static ErrorMessageDialog newInstance(int messageRes) {
        ErrorMessageDialog dialog = new ErrorMessageDialog();
        Bundle args = new Bundle();
        args.putInt(ARG_MESSAGE, messageRes);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The stored value is used as a resource id, not as text.
        return new DialogBuilder(getActivity())
                .setMessage(getArguments().getInt(ARG_MESSAGE))
                .setPositiveButton(R.string.zm_btn_ok, null)
                .create();
    }
}
