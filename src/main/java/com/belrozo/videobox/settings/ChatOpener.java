package com.belrozo.videobox.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.R;
import com.belrozo.videobox.SimpleActivity;
import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.ConfMgr;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.app.ZMDialogFragment;

/**
 * The meeting chat, opened on one receiver: code 0 is everyone, any other code is the node id of
 * the user to chat with privately. Shown as a dialog or as a screen of its own.
 */
public class ChatOpener extends ZMDialogFragment {

    private static final String ARG_CODE = "chatCode";

    public static void showAsDialog(FragmentManager fragmentManager, long code) {
        ChatOpener chat = new ChatOpener();
        chat.setArguments(arguments(code));
        chat.show(fragmentManager, ChatOpener.class.getName());
    }

    public static void showAsActivity(ZMActivity activity, int requestCode, long code) {
        SimpleActivity.show(activity, ChatOpener.class.getName(), arguments(code), requestCode);
    }

    private static Bundle arguments(long code) {
        Bundle args = new Bundle();
        args.putLong(ARG_CODE, code);
        return args;
    }

    /** The receiver's name: everyone for code 0, else the user's screen name (empty if gone). */
    String getReceiverName() {
        long code = getArguments().getLong(ARG_CODE);
        if (code == 0) {
            return getString(R.string.zm_lbl_chat_everyone);
        }
        CmmUser user = ConfMgr.getInstance().getUserById(code);
        return user == null ? "" : user.getScreenName();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView title = new TextView(getContext());
        title.setText(getString(R.string.zm_lbl_chat_to, getReceiverName()));
        return title;
    }
}
