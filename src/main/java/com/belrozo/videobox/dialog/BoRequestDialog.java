/*
 * Asks the user whether to join a breakout room whose id comes from the "boobject_bid" argument;
 * BoUtil supplies the room name for the message. Later hands off to remindLater on the activity's
 * BoRoomController, and Join calls joinBo with the same id. Both handlers cast the host to
 * ConfActivity2 and do nothing if the activity or its controller is missing.
 */
package com.belrozo.videobox.dialog;

import app.ui.drawable.R;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.belrozo.videobox.ConfActivity2;
import com.belrozo.videobox.confapp.bo.BoUtil;
import com.belrozo.videobox.confapp.component.bo.BoRoomController;


import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.widget.dialog.DialogBuilder;

public class BoRequestDialog extends ZMDialogFragment {

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (args == null) {
            // Without arguments an empty dialog is returned and no handlers exist.
            return createEmptyDialog();
        }

        // Captured as final so the join handler uses the id read when the dialog was built.
        final String boId = args.getString("boobject_bid");
        String boName = BoUtil.getBoName(boId);

        String msg = getString(R.string.zm_bo_msg_start_request, new Object[]{boName});

        DialogBuilder builder = new DialogBuilder(getActivity());

        builder.setCancelable(true);
        builder.setMessage(msg);

        builder.setNegativeButton(R.string.zm_btn_later, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The activity is looked up at click time; it is null once the fragment has
                // detached, and the handler then returns.
                ConfActivity2 confActivity2 = (ConfActivity2) getActivity();
                if (confActivity2 == null) {
                    return;
                }

                BoRoomController roomController = confActivity2.getBoController();
                if (roomController == null) {
                    return;
                }

                roomController.remindLater();
            }
        });

        builder.setPositiveButton(R.string.zm_bo_btn_join_bo, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ConfActivity2 confActivity2 = (ConfActivity2) getActivity();
                if (confActivity2 == null) {
                    return;
                }

                BoRoomController roomController = confActivity2.getBoController();
                if (roomController == null) {
                    return;
                }

                roomController.joinBo(boId);
            }
        });

        return builder.create();
    }

}
