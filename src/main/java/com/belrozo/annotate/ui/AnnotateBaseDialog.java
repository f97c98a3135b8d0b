/*
 * Base dialog fragment for annotation dialogs. onCreateDialog gives the window a transparent
 * background, and onStart sizes it relative to the display. Both dismiss paths close the soft
 * keyboard of the focused view before handing off to the superclass, so the keyboard does not stay
 * on screen once the dialog is gone.
 */
package com.belrozo.annotate.ui;

import app.ui.drawable.R;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;


import us.zoom.androidlib.app.BaseDialogFragment;
import us.zoom.androidlib.util.UiUtil;

public class AnnotateBaseDialog extends BaseDialogFragment {
    @Override
    public void onResume(){
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        Context context = this.getContext();
        if (context == null) {
            return;
        }

        // Sizes the window to 60% of display width and 65% of display height, e.g. 1080x1920 gives
        // 648x1248. Sizing is skipped when getContext() returns null.
        int widthPx = (int)(UiUtil.getDisplayWidth(context) * 0.6F);
        int heightPx = (int)((float)UiUtil.getDisplayHeight(context) * 0.65F);
        // Runs on each start, so the size is worked out again from the current display values.
        this.getDialog().getWindow().setLayout(widthPx, heightPx);
    }

    @Override
    public void dismissAllowingStateLoss() {
        // Each null check lets this run before the dialog or its window exists, or when nothing
        // has focus.
        Dialog dialog = this.getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                View focused = window.getCurrentFocus();
                if (focused != null) {
                    // hide the soft keyboard before the dialog goes away
                    UiUtil.closeSoftKeyboard(focused.getContext(), focused, 2);
                }
            }
        }
        super.dismissAllowingStateLoss();
    }

    @Override
    public void dismiss() {
        Dialog dialog = this.getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                View focused = window.getCurrentFocus();
                if (focused != null) {
                    // hide the soft keyboard before the dialog goes away
                    UiUtil.closeSoftKeyboard(focused.getContext(), focused, 2);
                }
            }
        }
        super.dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Setting the background here applies it before the dialog is first shown.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(R.color.zm_transparent);
        }

        return dialog;
    }
}
