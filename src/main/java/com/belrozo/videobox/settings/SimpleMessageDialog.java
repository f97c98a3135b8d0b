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
        dialog.m(args);
        return dialog;
    }

    @Override
    public Dialog n(Bundle savedInstanceState) {
        return new DialogBuilder(I())
                .setMessage(N().getInt(ARG_MESSAGE_ID))
                .setPositiveButton(R.string.zm_btn_ok, null)
                .create();
    }
}
