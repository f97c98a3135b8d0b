/*
 * Builds the card's arguments, opens CardFragment through SimpleActivity by class name, and reads
 * those same arguments back in the fragment. The fragment builds its views in code, with no layout
 * file. The chat button's click checks the "fromOneToOneChat" flag that show stored. It then
 * either returns a result to the opener or hands the contact to ChatNavigator.
 */
package com.belrozo.videobox;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.belrozo.videobox.view.IMAddrBookItem;

import us.zoom.androidlib.app.BaseFragment;

/**
 * Shows a contact's card: name, email and a chat button. Opened from a one-to-one chat, the
 * button goes back to that chat (result "backToChat" true); else it opens the contact's chat.
 */
public class ContactCardLauncher {

    /**
     * These keys are shared by the bundle that args writes and the fragment reads.
     * RESULT_BACK_TO_CHAT is the extra the opener checks in the returned Intent.
     */
    public static final String ARG_CONTACT = "contact";
    public static final String ARG_FROM_CHAT = "fromOneToOneChat";
    public static final String RESULT_BACK_TO_CHAT = "backToChat";

    /**
     * The fragment is passed by class name, so SimpleActivity creates CardFragment and gives it
     * this bundle as its arguments.
     */
    public static void show(Fragment fragment, IMAddrBookItem item, boolean fromOneToOneChat, int requestCode) {
        SimpleActivity.show(fragment, CardFragment.class.getName(), args(item, fromOneToOneChat), requestCode);
    }

    static Bundle args(IMAddrBookItem item, boolean fromOneToOneChat) {
        Bundle args = new Bundle();
        args.putSerializable(ARG_CONTACT, item);
        args.putBoolean(ARG_FROM_CHAT, fromOneToOneChat);
        return args;
    }

    /** The card screen. */
    public static class CardFragment extends BaseFragment {

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // The arguments are always set through args, but the contact in them may be null. The
            // null checks below then leave the name and email blank.
            final IMAddrBookItem item = (IMAddrBookItem) getArguments().getSerializable(ARG_CONTACT);
            LinearLayout root = new LinearLayout(getContext());
            root.setOrientation(LinearLayout.VERTICAL);
            TextView name = new TextView(getContext());
            name.setText(item == null ? "" : item.getScreenName());
            TextView email = new TextView(getContext());
            email.setText(item == null ? "" : item.getAccountEmail());
            Button chat = new Button(getContext());
            chat.setText(R.string.zm_mi_chat);
            // Disabling the button when there is no contact or canChat is false means openChat is
            // only reached with a non-null item. The item.getJid() call there depends on this.
            chat.setEnabled(item != null && item.canChat());
            chat.setOnClickListener(v -> openChat(item));
            root.addView(name);
            root.addView(email);
            root.addView(chat);
            return root;
        }

        private void openChat(IMAddrBookItem item) {
            Activity activity = getActivity();
            if (getArguments().getBoolean(ARG_FROM_CHAT)) {
                // The result is set before finish so the opener receives RESULT_OK with backToChat
                // true instead of a cancelled result.
                activity.setResult(Activity.RESULT_OK, new Intent().putExtra(RESULT_BACK_TO_CHAT, true));
                activity.finish();
            } else {
                ChatNavigator.openBuddyChat(activity, item, item.getJid());
            }
        }
    }
}
