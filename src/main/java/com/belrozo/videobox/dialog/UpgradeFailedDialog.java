/*
 * Reports a failed upgrade, with the error code from the "arg_error_code" argument formatted into
 * the message. The OK button has an empty handler. dismissDialog closes an instance found by its
 * class-name tag.
 */
package com.belrozo.videobox.dialog;

import app.ui.drawable.R;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;


import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.widget.dialog.DialogBuilder;

public class UpgradeFailedDialog extends ZMDialogFragment {


    public static void dismissDialog(androidx.fragment.app.FragmentManager fragmentManager) {
        if (fragmentManager == null) {
            return;
        }
        // Returns quietly when no fragment carries the tag.
        ZMDialogFragment dialog = (ZMDialogFragment) fragmentManager.findFragmentByTag(UpgradeFailedDialog.class.getName());
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle arg0) {
        Bundle args = getArguments();
        // Without arguments an empty dialog is shown instead.
        if (args == null) {
            return createEmptyDialog();
        }
        // A missing code defaults to 0, which then appears as 0 in the message.
        int errorCode = args.getInt("arg_error_code", 0);

        String message = getString(R.string.zm_msg_upgrade_free_meeting_failed_15609, new Object[]{errorCode});

        DialogBuilder builder = new DialogBuilder(getActivity());
        builder.setCancelable(true);
        builder.setTitle(R.string.zm_msg_upgrade_free_meeting_failed_title_15609);
        builder.setMessage(message);
        builder.setCancelable(true);
        builder.setPositiveButton(R.string.zm_btn_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        return builder.create();
    }
}
