package us.zoom.androidlib.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A settings page: its categories stacked top to bottom with a gap of 16dp between each two.
 */
public class ZMSettingsLayout extends LinearLayout {

    public ZMSettingsLayout(Context context) {
        this(context, null);
    }

    public ZMSettingsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        GradientDrawable gap = new GradientDrawable();
        gap.setSize(0, Math.round(16 * getResources().getDisplayMetrics().density));
        setDividerDrawable(gap);
        setShowDividers(SHOW_DIVIDER_MIDDLE);
    }
}
