/*
 * Sets the label from an address-book item, checking pending before external, so an item that is
 * both shows as pending; any other item clears the text.
 */
package com.belrozo.videobox.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A contact's presence as a short label: pending, external or nothing.
 */
public class PresenceStateView extends TextView {

    public PresenceStateView(Context context) {
        super(context);
    }

    public PresenceStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void reset() {
        setText(null);
    }

    /**
     * The item must not be null, because it is read at once.
     */
    public void setState(IMAddrBookItem item) {
        if (item.isPendingRequest()) {
            setText(com.belrozo.videobox.R.string.zm_lbl_presence_pending);
        } else if (item.isExternal()) {
            setText(com.belrozo.videobox.R.string.zm_lbl_presence_external);
        } else {
            reset();
        }
    }
}
