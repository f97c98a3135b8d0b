/*
 * Shows a yes/no dialog built from the user id and name kept in its arguments, and the OK button
 * marks that user's audio as not merged. Because both values live in the arguments, the fragment
 * can build the same dialog again after the screen is recreated.
 */
package com.belrozo.videobox.dialog;

import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.R;
import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.ConfMgr;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.widget.dialog.DialogBuilder;

/**
 * Asks whether to split a user's phone audio from their video again; OK separates them.
 */
public class SeparateAudioDialog extends ZMDialogFragment {

    private static final String ARG_USER_ID = "userId";
    private static final String ARG_NAME = "name";

    public static void show(FragmentManager manager, long userId, String name) {
        SeparateAudioDialog dialog = new SeparateAudioDialog();
        Bundle args = new Bundle();
        args.putLong(ARG_USER_ID, userId);
        args.putString(ARG_NAME, name);
        dialog.setArguments(args);
        dialog.show(manager, SeparateAudioDialog.class.getName());
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Read once when the dialog is built, then captured by the OK handler below.
        final long userId = getArguments().getLong(ARG_USER_ID);
        return new DialogBuilder(getActivity())
                .setMessage(getString(R.string.zm_msg_separate_audio_confirm, getArguments().getString(ARG_NAME)))
                .setPositiveButton(R.string.zm_btn_ok, (d, which) -> {
                    // The user is looked up at tap time, so if the user left after the dialog
                    // opened, the lookup gives null and the tap does nothing.
                    CmmUser user = ConfMgr.getInstance().getUserById(userId);
                    if (user != null) {
                        user.setAudioMerged(false);
                    }
                })
                .setNegativeButton(R.string.zm_btn_cancel, null)
                .create();
    }
}
