package com.belrozo.videobox.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A button of the share toolbar: its icon (a top drawable) above its label.
 */
public class ToolbarButton extends TextView {

    public ToolbarButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
