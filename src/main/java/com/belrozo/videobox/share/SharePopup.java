package com.belrozo.videobox.share;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.belrozo.annotate.AnnotateManager;
import com.belrozo.annotate.ShareAnnotateToolbar;

import app.ui.drawable.DrawableResources;
import us.zoom.androidlib.util.UiUtil;

/**
 * The annotation palette: a row of colour swatches in its own overlay window. The window is added
 * hidden when the window manager is given, {@link #show} places and shows it, and a tap on a
 * swatch tells the listener of that colour.
 */
public class SharePopup extends LinearLayout implements View.OnClickListener {

    private static final int SWATCHES = 5;

    /** The height of the popup's window, for placing it above the bar. */
    public int popupHeight;

    private final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
    private WindowManager windowManager;
    private ShareColorListener listener;

    public SharePopup(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setBackgroundResource(DrawableResources.zm_corner_bg_white_gray_50);
        int size = UiUtil.dip2px(context, 32);
        int gap = UiUtil.dip2px(context, 6);
        setPadding(gap, gap, gap, gap);
        for (int i = 0; i < SWATCHES; i++) {
            View swatch = new View(context);
            swatch.setOnClickListener(this);
            LayoutParams lp = new LayoutParams(size, size);
            lp.setMargins(gap, 0, gap, 0);
            addView(swatch, lp);
        }
        measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        popupHeight = getMeasuredHeight();
    }

    /** Adds the popup's window, hidden, to this window manager. */
    @SuppressLint("RtlHardcoded")
    public void setWindowManager(WindowManager windowManager) {
        this.windowManager = windowManager;
        params.type = ShareAnnotateToolbar.getOverlayWindowType(getContext());
        params.format = PixelFormat.RGBA_8888;
        params.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.LEFT | Gravity.TOP;
        setVisibility(GONE);
        windowManager.addView(this, params);
    }

    public void setListener(ShareColorListener listener) {
        this.listener = listener;
    }

    /**
     * Shows the palette with its top-left corner at (x, y), with the session's current colours.
     * The caller has worked out from {@code below} (whether it lies under the bar) where that is.
     */
    public void show(View anchor, int x, int y, boolean below) {
        AnnotateManager manager = AnnotateManager.getInstance();
        for (int i = 0; i < SWATCHES; i++) {
            GradientDrawable swatch = new GradientDrawable();
            swatch.setShape(GradientDrawable.OVAL);
            swatch.setColor(manager.getColorAt(i));
            getChildAt(i).setBackground(swatch);
        }
        params.x = x;
        params.y = y;
        setVisibility(VISIBLE);
        windowManager.updateViewLayout(this, params);
    }

    public boolean isShowing() {
        return getVisibility() == VISIBLE;
    }

    public void dismiss() {
        setVisibility(GONE);
    }

    @Override
    public void onClick(View view) {
        if (listener != null) {
            listener.onColorSelected(AnnotateManager.getInstance().getColorAt(indexOfChild(view)));
        }
    }
}
