/*
 * A confirmation dialog that, on OK, sends user command 44 for the user id held by the base class.
 * show hands a new instance to showFor, and find looks the dialog up by its class-name tag.
 */
package com.belrozo.videobox.settings;

import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.R;
import com.belrozo.videobox.confapp.ConfMgr;

import us.zoom.androidlib.app.BaseActivity;
import us.zoom.androidlib.widget.dialog.DialogBuilder;

/**
 * Asks whether to make a participant a co-host; OK does (user command 44).
 */
public class AssignCoHostAction extends MakeHostAction {

    public static void show(BaseActivity activity, long userId) {
        showFor(new AssignCoHostAction(), activity, userId);
    }

    public static AssignCoHostAction find(FragmentManager manager) {
        return (AssignCoHostAction) manager.findFragmentByTag(AssignCoHostAction.class.getName());
    }

    @Override
    boolean apply() {
        // getUserId comes from the base class, and the boolean from handleUserCmd is passed back
        // to whoever calls apply.
        return ConfMgr.getInstance().handleUserCmd(44, getUserId());
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new DialogBuilder(getActivity()).setMessage(getQuestion(R.string.zm_msg_assign_cohost_confirm))
                .setPositiveButton(R.string.zm_btn_ok, (d, which) -> apply())
                .setNegativeButton(R.string.zm_btn_cancel, null).create();
    }
}
