/*
 * Confirms blocking one contact: show puts the contact into the arguments, onCreateDialog reads it
 * back to name the contact in the question, and OK sends the contact's JID to the messenger's
 * block call. Cancel only closes.
 */
package com.belrozo.videobox.settings.dialog;

import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.R;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;
import com.belrozo.videobox.view.IMAddrBookItem;

import java.util.Collections;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.widget.dialog.DialogBuilder;

/**
 * Asks whether to block a contact; OK blocks them.
 */
public class BlockUserDialog extends ZMDialogFragment {

    private static final String ARG_CONTACT = "contact";

    public static void show(FragmentManager manager, IMAddrBookItem item) {
        BlockUserDialog dialog = new BlockUserDialog();
        Bundle args = new Bundle();
        // Kept in the arguments as a Serializable so the contact is still there when the dialog is
        // recreated.
        args.putSerializable(ARG_CONTACT, item);
        dialog.setArguments(args);
        dialog.show(manager, BlockUserDialog.class.getName());
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final IMAddrBookItem item = (IMAddrBookItem) getArguments().getSerializable(ARG_CONTACT);
        return new DialogBuilder(getActivity())
                .setMessage(getString(R.string.zm_msg_block_contact_confirm, item.getScreenName()))
                .setPositiveButton(R.string.zm_btn_ok, (d, which) -> {
                    ZoomMessenger messenger = PTApp.getInstance().getZoomMessenger();
                    // With no messenger, OK closes the dialog without blocking anyone.
                    if (messenger != null) {
                        // blockBuddies takes a list, so the single JID goes in a one-element list.
                        messenger.blockBuddies(Collections.singletonList(item.getJid()));
                    }
                })
                .setNegativeButton(R.string.zm_btn_cancel, null).create();
    }
}
