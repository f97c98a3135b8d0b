/*
 * Offers the user a choice between unmuting now and staying muted. Unmute now calls unmuteMyAudio
 * on the host, which must be a ConfActivity2. Stay muted calls onStayMuted, whose body is empty.
 * dismissDialog looks up an existing instance by its class-name tag.
 */
package com.belrozo.videobox.dialog;

import app.ui.drawable.R;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.belrozo.videobox.ConfActivity2;


import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.widget.dialog.DialogBuilder;

public class HostAllowTalkDialog extends ZMDialogFragment {
    public HostAllowTalkDialog() {
        super();
        setCancelable(true);
    }

    /**
     * Nothing happens when no fragment has that tag.
     */
    public static void dismissDialog(androidx.fragment.app.FragmentManager fragmentManager) {
        HostAllowTalkDialog dialog = findDialog(fragmentManager);
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * The cast requires that the class-name tag is used only for this dialog type.
     */
    private static HostAllowTalkDialog findDialog(androidx.fragment.app.FragmentManager fragmentManager) {
        HostAllowTalkDialog fragment = (HostAllowTalkDialog) fragmentManager.findFragmentByTag(HostAllowTalkDialog.class.getName());
        return fragment;
    }

    private void onStayMuted() {
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public Dialog onCreateDialog(Bundle arg0) {
        DialogBuilder builder = new DialogBuilder(getActivity());
        builder.setTitle(R.string.zm_title_host_allow_talk_15294);
        builder.setPositiveButton(R.string.zm_btn_unmute_now_15294, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                unmuteNow();
            }
        });
        builder.setNegativeButton(R.string.zm_btn_stay_muted_15294, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                onStayMuted();
            }
        });

        return builder.create();
    }

    private void unmuteNow() {
        // A null activity, as after detaching, makes the click do nothing.
        ConfActivity2 activity = (ConfActivity2) getActivity();
        if (activity != null) {
            activity.unmuteMyAudio();
        }
    }


}
