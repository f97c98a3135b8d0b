/*
 * Inflates the tip layout once and keeps its text view, so setMessage can change the shown text at
 * any time.
 */
package com.belrozo.videobox.view.sip;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import app.ui.drawable.R;
import us.zoom.androidlib.widget.AppPopupWindow;

/**
 * A popup that shows one tip message (layout zm_sip_pop_up) on a transparent background.
 */
public class SipTipPopupWindow extends AppPopupWindow {

    private final TextView tvMsg;

    public SipTipPopupWindow(Context context) {
        super(context);
        View contentView = View.inflate(context, R.layout.zm_sip_pop_up, null);
        tvMsg = contentView.findViewById(R.id.tvMsg);
        setContentView(contentView);
        // A ColorDrawable made with no colour is fully transparent, so only the inflated layout is
        // visible.
        setBackgroundDrawable(new ColorDrawable());
    }

    public void setMessage(String message) {
        tvMsg.setText(message);
    }
}
