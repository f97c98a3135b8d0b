/*
 * Shows a one-button notice that adding phone contacts needs the contacts permission: show adds
 * the dialog to the given manager with its class name as tag, and onCreateDialog builds the
 * message with an OK button.
 */
package com.belrozo.videobox.settings;

import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.R;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.widget.dialog.DialogBuilder;

/**
 * Tells the user that adding phone contacts needs the contacts permission.
 */
public class ContactsPermission {

    /** The notice dialog. */
    public static class ContactsPermissionDialog extends ZMDialogFragment {

        public static void show(FragmentManager manager) {
            new ContactsPermissionDialog().show(manager, ContactsPermissionDialog.class.getName());
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // The OK button has no listener, so pressing it only closes the dialog.
            return new DialogBuilder(getActivity()).setMessage(R.string.zm_msg_contacts_permission_needed)
                    .setPositiveButton(R.string.zm_btn_ok, null).create();
        }
    }
}
