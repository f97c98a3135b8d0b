/*
 * Popup of five color swatches for annotation. The constructor fills each swatch with the
 * manager's color at its index. show wraps the view in a focusable PopupWindow below an anchor
 * view. A tap marks that swatch selected, reports its color to the listener and closes the popup.
 * setCurColor marks the swatch whose color matches, or the first swatch when none does.
 */
package com.belrozo.annotate.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.widget.PopupWindowCompat;

import app.ui.drawable.DrawableResources;

import com.belrozo.annotate.AnnotateManager;
import com.belrozo.videobox.share.ShareColorListener;

import us.zoom.androidlib.util.AccessibilityUtil;
import us.zoom.androidlib.util.UiUtil;

public class ColorPickerPopup extends FrameLayout implements View.OnClickListener {

    private ShareColorListener colorListener;
    private PopupWindow popupWindow;
    private TextView firstColorView;
    private TextView secondColorView;
    private TextView thirdColorView;
    private TextView fourthColorView;
    private TextView fifthColorView;
    private int curColor;
    private AnnotateManager manager;

    /**
     * Callers pass false for isRoot, so every swatch is cleared and then only selectedView is set,
     * leaving one swatch marked.
     */
    private void setSelection(boolean isRoot, View selectedView) {
        this.firstColorView.setSelected(isRoot);
        this.secondColorView.setSelected(isRoot);
        this.thirdColorView.setSelected(isRoot);
        this.fourthColorView.setSelected(isRoot);
        this.fifthColorView.setSelected(isRoot);

        if (selectedView != null) {
            selectedView.setSelected(true);
        }
    }

    public ColorPickerPopup(Context context, ShareColorListener colorListener) {
        super(context);
        this.colorListener = colorListener;
        this.manager = AnnotateManager.getInstance();
        LinearLayout row = new LinearLayout(context);
        addView(row);
        TextView[] swatches = new TextView[5];
        // Each square swatch is 32 dp per side, in pixels for this display.
        int size = UiUtil.dip2px(context, 32);
        for (int i = 0; i < swatches.length; i++) {
            swatches[i] = new TextView(context);
            swatches[i].setBackgroundColor(manager.getColorAt(i));
            swatches[i].setOnClickListener(this);
            row.addView(swatches[i], new LinearLayout.LayoutParams(size, size));
        }
        firstColorView = swatches[0];
        secondColorView = swatches[1];
        thirdColorView = swatches[2];
        fourthColorView = swatches[3];
        fifthColorView = swatches[4];
    }

    private void updateSelection() {
        View toSelect = null;
        // Compared in order, so when two indexes share a color the lower one wins. getColorAt
        // falls back to color 0 past the end of the list.
        if (this.curColor == this.manager.getColorAt(0)) {
            toSelect = this.firstColorView;
        } else if (this.curColor == this.manager.getColorAt(1)) {
            toSelect = this.secondColorView;
        } else if (this.curColor == this.manager.getColorAt(2)) {
            toSelect = this.thirdColorView;
        } else if (this.curColor == this.manager.getColorAt(3)) {
            toSelect = this.fourthColorView;
        } else if (this.curColor == this.manager.getColorAt(4)) {
            toSelect = this.fifthColorView;
        }

        if (toSelect == null) {
            toSelect = this.firstColorView;
        }

        this.setSelection(false, toSelect);
    }

    public void show(View parentView) {
        if (this.popupWindow == null) {

            // Zero specs mean unspecified, so the view measures to its content. The popup is built
            // once with that size and reused on later calls.
            this.measure(0, 0);
            this.popupWindow = new PopupWindow(this, this.getMeasuredWidth(), this.getMeasuredHeight());
            this.popupWindow.setBackgroundDrawable(this.getResources().getDrawable(DrawableResources.zm_corner_bg_white_gray_50));
            this.popupWindow.setFocusable(true);
            // Together with the background drawable, this lets a touch outside the popup close it.
            this.popupWindow.setOutsideTouchable(true);
            if (AccessibilityUtil.isAccessibilityEnabled(getContext())) {
                this.firstColorView.sendAccessibilityEvent(8);
            }
        }

        if (!this.popupWindow.isShowing()) {
            // center the popup horizontally under the anchor view
            int xoff = (parentView.getWidth() - this.getMeasuredWidth()) / 2;
            int gravity = Gravity.START;
            PopupWindowCompat.showAsDropDown(this.popupWindow, parentView, xoff, 0, gravity);
        }
    }

    /**
     * Always returns false, and it does nothing when the popup was never shown.
     */
    public boolean dismiss() {
        if (popupWindow != null) {
            this.popupWindow.dismiss();
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        this.setSelection(false, view);
        int index = 0;
        // Color 0 is the default when the tapped view is none of the five swatches.
        int color = this.manager.getColorAt(0);
        if (view == this.firstColorView) {
            color = this.manager.getColorAt(index);
        } else if (view == this.secondColorView) {
            index = 1;
            color = this.manager.getColorAt(index);
        } else if (view == this.thirdColorView) {
            index = 2;
            color = this.manager.getColorAt(index);
        } else if (view == this.fourthColorView) {
            index = 3;
            color = this.manager.getColorAt(index);
        } else if (view == this.fifthColorView) {
            index = 4;
            color = this.manager.getColorAt(index);
        }

        if (this.colorListener != null) {
            this.colorListener.onColorSelected(color);
        }

        // Runs after the listener call, so the listener sees the color while the popup is still
        // open.
        this.dismiss();
    }

    public void setCurColor(int color) {
        this.curColor = color;
        this.updateSelection();
    }
}
