package com.belrozo.videobox.view.mm;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

/**
 * The row between messages that shows when the next ones were sent. It stands for no message
 * itself, so it has no item to hand out.
 */
public abstract class TimeItemView extends BaseMessageView {

    protected TextView txtTime;

    public TimeItemView(Context context) {
        super(context);
        setGravity(Gravity.CENTER_HORIZONTAL);
        txtTime = new TextView(context);
        txtTime.setTextSize(12);
        addView(txtTime);
    }

    @Override
    public MessageItem getMessageItem() {
        return null;
    }
}
