/*
 * Shows a one-button upgrade notice whose title, message and button label depend on whether the
 * user is basic. showDialog passes that flag through the fragment arguments under the class-name
 * tag. onCreateDialog picks the texts from the flag, and dismissDialog finds the fragment by the
 * same tag to close it.
 */
package com.belrozo.videobox.dialog;

import app.ui.drawable.R;
import android.app.Dialog;
import android.os.Bundle;


import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.widget.dialog.DialogBuilder;

public class BasicUserUpgradeDialog extends ZMDialogFragment {

    public static void showDialog(androidx.fragment.app.FragmentManager fragmentManager, boolean isBasicUser) {
        BasicUserUpgradeDialog instance = new BasicUserUpgradeDialog();

        Bundle args = new Bundle();
        args.putBoolean("KEY_IS_BASIC_USER", isBasicUser);
        instance.setArguments(args);

        instance.show(fragmentManager, BasicUserUpgradeDialog.class.getName());
    }

    public static void dismissDialog(androidx.fragment.app.FragmentManager fragmentManager) {
        if (fragmentManager == null) {
            return;
        }
        // Returns quietly when no fragment carries the tag.
        ZMDialogFragment dialog = (ZMDialogFragment) fragmentManager.findFragmentByTag(BasicUserUpgradeDialog.class.getName());
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle arg0) {
        Bundle args = getArguments();
        // Missing arguments fall back to the non-basic texts.
        boolean isBasicUser = false;
        if (args != null) {
            isBasicUser = args.getBoolean("KEY_IS_BASIC_USER", false);
        }
        DialogBuilder builder = new DialogBuilder(getActivity());

        builder.setCancelable(false);
        builder.setTitle(isBasicUser ? R.string.zm_title_basic_user_upgrade_free_meeting_45927 : R.string.zm_title_upgrade_third_time_30_minutes_45927);
        builder.setMessage(isBasicUser ? R.string.zm_msg_basic_user_upgrade_end_free_meeting_45927 : R.string.zm_msg_upgrade_free_meeting_45927);
        // This later call overrides the setCancelable(false) two lines above, so the builder's
        // dialog is cancelable; outside touches are still blocked below.
        builder.setCancelable(true);
        // No click listener is attached, so the button carries no action of its own.
        builder.setPositiveButton(isBasicUser ? R.string.zm_btn_ok : R.string.zm_btn_love_it_45772, null);
        Dialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
}
