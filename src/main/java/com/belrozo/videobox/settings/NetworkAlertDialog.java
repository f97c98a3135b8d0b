/*
 * Shows a network notice from a string resource id with one OK button; newInstance keeps the id in
 * the arguments and onCreateDialog builds a plain AppCompat alert from it.
 */
package com.belrozo.videobox.settings;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import com.belrozo.videobox.R;

import us.zoom.androidlib.app.ZMDialogFragment;

/**
 * Tells the user that the network is not there, with one OK button.
 */
public class NetworkAlertDialog extends ZMDialogFragment {

    private static final String ARG_MESSAGE = "messageId";

    public static NetworkAlertDialog newInstance(int messageId) {
        NetworkAlertDialog dialog = new NetworkAlertDialog();
        Bundle args = new Bundle();
        args.putInt(ARG_MESSAGE, messageId);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // requireActivity throws rather than returning null when the fragment is not attached.
        return new AlertDialog.Builder(requireActivity())
                .setMessage(getArguments().getInt(ARG_MESSAGE))
                .setPositiveButton(R.string.zm_btn_ok, null)
                .create();
    }
}
