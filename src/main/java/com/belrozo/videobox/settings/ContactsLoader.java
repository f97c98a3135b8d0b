/*
 * Lets the user add a contact by typing an email address. The form built in onCreateView hands the
 * trimmed text to requestContact, which checks the messenger connection and the address, then
 * records the person as a pending buddy unless the messenger already knows that JID. Success
 * closes the screen; any false result keeps the form open with a try-again toast.
 */
package com.belrozo.videobox.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.belrozo.videobox.R;
import com.belrozo.videobox.SimpleActivity;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.mm.ZoomBuddy;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;

import us.zoom.androidlib.app.BaseFragment;

/**
 * Adds a contact by email: the request goes out and the person shows as a pending contact.
 */
public class ContactsLoader extends BaseFragment {

    public static void show(Fragment fragment, boolean fromInvite) {
        // Opens this form as a screen of its own through SimpleActivity, with empty arguments and
        // request code 0.
        SimpleActivity.show(fragment, ContactsLoader.class.getName(), new Bundle(), 0);
    }

    /** Sends a contact request; false for an address without '@' or when offline. */
    static boolean requestContact(String email) {
        ZoomMessenger messenger = PTApp.getInstance().getZoomMessenger();
        // An '@' at index 0 is refused as well, so "@x" fails while "a@x" passes.
        if (messenger == null || !messenger.isConnected() || email == null || email.indexOf('@') <= 0) {
            return false;
        }
        // An address the messenger already knows is not added a second time but still counts as
        // success.
        if (messenger.getBuddyWithJID(email) == null) {
            // The email is passed for each of the three constructor arguments.
            ZoomBuddy buddy = new ZoomBuddy(email, email, email);
            buddy.setPending(true);
            messenger.addBuddy(buddy);
        }
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        final EditText email = new EditText(getContext());
        email.setHint(R.string.zm_lbl_add_contact_by_email_79032);
        Button add = new Button(getContext());
        add.setText(R.string.zm_btn_ok);
        add.setOnClickListener(v -> {
            // Trimming first lets an address typed with stray spaces pass the '@' check.
            if (requestContact(email.getText().toString().trim())) {
                finishFragment(-1);
            } else {
                // Every false result from requestContact lands here and leaves the form open.
                Toast.makeText(getContext(), R.string.zm_msg_disconnected_try_again, Toast.LENGTH_LONG).show();
            }
        });
        root.addView(email);
        root.addView(add);
        return root;
    }
}
