/*
 * Shows, on a screen of its own, whether Q&A is open for the current user: open only when the
 * meeting context exists, Q&A is enabled, and ConfUtil allows the user to talk.
 */
package com.belrozo.videobox.settings.qa.panel;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belrozo.videobox.R;
import com.belrozo.videobox.SimpleActivity;
import com.belrozo.videobox.confapp.CmmConfContext;
import com.belrozo.videobox.confapp.ConfMgr;
import com.belrozo.videobox.util.ConfUtil;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.app.ZMDialogFragment;

/**
 * The Q&A screen of a webinar, on a screen of its own: it tells whether questions can be asked.
 */
public class QaPanelLauncher extends ZMDialogFragment {

    public static void show(ZMActivity activity) {
        // Hosted by SimpleActivity with empty arguments and request code 0.
        SimpleActivity.show(activity, QaPanelLauncher.class.getName(), new Bundle(), 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        CmmConfContext context = ConfMgr.getInstance().getConfContext();
        // The null check on the context comes first, so a missing context shows closed without
        // calling the other checks.
        boolean open = context != null && context.isQAEnabled()
                && ConfUtil.canUserTalk(ConfMgr.getInstance().getMyself());
        TextView status = new TextView(getContext());
        // The text is set once when the view is created and is not refreshed when the Q&A state
        // changes.
        status.setText(open ? R.string.zm_lbl_qa_open : R.string.zm_lbl_qa_closed);
        return status;
    }
}
