/*
 * Declares a fragment that registers as a listener for back presses, clicks, editor actions, PTUI
 * events and address-book changes but keeps no state and does no work. None of its handlers
 * returns normally, so any caller that reaches them, including the back-press and search hooks
 * that expect a boolean, gets an exception instead of an answer.
 */
package com.belrozo.videobox.settings;

import android.view.View;
import android.widget.TextView;

import com.belrozo.videobox.SimpleActivity;
import com.belrozo.videobox.ptapp.AddrBookManager;
import com.belrozo.videobox.ptapp.PTUI;
import com.belrozo.videobox.ptapp.AddrBookManager.AddrBookItem;

/**
 * Deprecated. Despite its name it extends ZMFragment, and every method below throws null, which
 * raises NullPointerException.
 */
@Deprecated
public class SipDiagnosticsActivity extends us.zoom.androidlib.app.ZMFragment implements SimpleActivity.BackPressListener, View.OnClickListener,
        TextView.OnEditorActionListener, PTUI.PTUIListener, AddrBookManager.AddrBookListener {

    public void close() {
        throw null;
    }

    public void onItemClick(AddrBookItem item) {
        throw null;
    }

    public void onClick(View v) {
        throw null;
    }

    public boolean onEditorAction(TextView v, int actionId, android.view.KeyEvent event) {
        throw null;
    }

    public boolean onBackPressed() {
        throw null;
    }

    public boolean onSearchRequested() {
        throw null;
    }

    public void onAddrBookChanged() {
        throw null;
    }
}
