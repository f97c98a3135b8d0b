package com.belrozo.videobox.dialog;

import app.ui.drawable.R;
import android.app.Dialog;
import android.os.Bundle;

import com.belrozo.videobox.util.MeetingLimitUtil;


import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.widget.dialog.DialogBuilder;

/**
 * Third time basic user start a meeting. upgrade dialog
 */
public class UpgradeThirdTimeDialog extends ZMDialogFragment {

    /**
     * No arguments are passed, and the tag is the class name that dismissDialog looks up.
     */
    public static void showDialog(androidx.fragment.app.FragmentManager fragmentManager) {
        UpgradeThirdTimeDialog instance = new UpgradeThirdTimeDialog();

        instance.show(fragmentManager, UpgradeThirdTimeDialog.class.getName());
    }

    public static void dismissDialog(androidx.fragment.app.FragmentManager fragmentManager) {
        if (fragmentManager == null) {
            return;
        }
        ZMDialogFragment dialog = (ZMDialogFragment) fragmentManager.findFragmentByTag(UpgradeThirdTimeDialog.class.getName());
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle arg0) {
        DialogBuilder builder = new DialogBuilder(getActivity());

        builder.setTitle(R.string.zm_title_upgrade_third_time_30_minutes_45927);
        // The message is formatted with the current limit from MeetingLimitUtil.
        builder.setMessage(getResources().getString(R.string.zm_msg_upgrade_third_time_30_minutes_desc_45927, MeetingLimitUtil.getMeetingTimeLimit()));
        // Back press and outside touches are both disabled, so OK is the only way out; for Back,
        // the fragment's own flag is the one that counts.
        builder.setCancelable(false);
        setCancelable(false);
        builder.setPositiveButton(R.string.zm_btn_ok, null);
        Dialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
}
