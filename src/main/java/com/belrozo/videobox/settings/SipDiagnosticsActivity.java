package com.belrozo.videobox.settings;

import android.view.View;
import android.widget.TextView;

import com.belrozo.videobox.SimpleActivity;
import com.belrozo.videobox.ptapp.AddrBookManager;
import com.belrozo.videobox.ptapp.PTUI;
import com.belrozo.videobox.view.AddrBookItem;

/**
 * Deprecated. Despite its name it extends ZMFragment, and both methods below throw null, which
 * raises NullPointerException.
 */
@Deprecated
public class SipDiagnosticsActivity extends us.zoom.androidlib.app.ZMFragment implements SimpleActivity.BackPressListener, View.OnClickListener,
        TextView.OnEditorActionListener, PTUI.PTUIListener, PTUI.PTUIStatusListener, PTUI.PTUIEventListener, AddrBookManager.AddrBookListener {

    public void close() {
        throw null;
    }

    public void onItemClick(AddrBookItem item) {
        throw null;
    }
}
