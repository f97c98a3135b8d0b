/*
 * Confirms handing the host role to a participant whose id rides in the fragment arguments.
 * showFor stores the id and shows a dialog under its own class name, find looks the dialog up by
 * this class's tag, and on OK apply asks ConfMgr to make that id the host.
 */
package com.belrozo.videobox.settings;

import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.R;
import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.ConfMgr;

import us.zoom.androidlib.app.BaseActivity;
import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.widget.dialog.DialogBuilder;

/**
 * Asks whether to hand the host role to a participant; OK hands it over.
 */
public class MakeHostAction extends ZMDialogFragment {

    static final String ARG_USER_ID = "userId";

    public static void show(BaseActivity activity, long userId) {
        MakeHostAction dialog = new MakeHostAction();
        showFor(dialog, activity, userId);
    }

    /**
     * Takes any ZMDialogFragment, so other dialogs can reuse the same argument key and tagging;
     * the tag is the runtime class name of the dialog passed in.
     */
    static void showFor(ZMDialogFragment dialog, BaseActivity activity, long userId) {
        Bundle args = new Bundle();
        args.putLong(ARG_USER_ID, userId);
        dialog.setArguments(args);
        dialog.show(activity.getSupportFragmentManager(), dialog.getClass().getName());
    }

    public static MakeHostAction find(FragmentManager manager) {
        return (MakeHostAction) manager.findFragmentByTag(MakeHostAction.class.getName());
    }

    public long getUserId() {
        // Without arguments the id is 0.
        return getArguments() == null ? 0 : getArguments().getLong(ARG_USER_ID);
    }

    /** The question, with the participant's name; empty when the participant left. */
    String getQuestion(int messageId) {
        CmmUser user = ConfMgr.getInstance().getUserById(getUserId());
        // When ConfMgr no longer knows the id the question is an empty string; otherwise the
        // participant's screen name fills the message's format argument.
        return user == null ? "" : getString(messageId, user.getScreenName());
    }

    /** Carries out the action on the participant. */
    boolean apply() {
        return ConfMgr.getInstance().changeHost(getUserId());
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The boolean from apply is not used, and Cancel only closes the dialog.
        return new DialogBuilder(getActivity()).setMessage(getQuestion(R.string.zm_msg_make_host_confirm))
                .setPositiveButton(R.string.zm_btn_ok, (d, which) -> apply())
                .setNegativeButton(R.string.zm_btn_cancel, null).create();
    }
}
