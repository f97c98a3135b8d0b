/*
 * Shows a fixed message that the host key was not accepted, with an OK button that only closes it.
 */
package com.belrozo.videobox.settings;

import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import app.res.R;
import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.widget.dialog.DialogBuilder;

/**
 * Tells that the host key was not accepted.
 */
public class InvalidHostKeyDialog extends ZMDialogFragment {

    public static void show(FragmentManager fm) {
        // The class name as tag lets a FragmentManager find this dialog later.
        new InvalidHostKeyDialog().show(fm, InvalidHostKeyDialog.class.getName());
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new DialogBuilder(getActivity())
                .setMessage(R.string.zm_msg_invalid_host_key)
                .setPositiveButton(R.string.zm_btn_ok, null)
                .create();
    }
}
