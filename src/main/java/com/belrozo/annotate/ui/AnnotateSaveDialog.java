/*
 * Short-lived status dialog shown after an annotation save. getInstance reuses a fragment already
 * registered under the class name, or makes a new one. setError picks the error look or the
 * confirmation look. onCreateView builds the view once and schedules the dialog's own dismissal:
 * 2000 ms for an error and 1500 ms for a confirmation. The look is chosen only when the view is
 * first built, so setError must come before that.
 */
package com.belrozo.annotate.ui;

import app.ui.drawable.R;
import androidx.fragment.app.FragmentManager;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewManager;
import android.widget.TextView;

import app.ui.drawable.DrawableResources;

public class AnnotateSaveDialog extends AnnotateBaseDialog {
    private static int errorDelayMs = 2000;

    private static int confirmDelayMs = 1500;

    /**
     * Bound to the thread that creates the fragment, which is where hideRunnable runs.
     */
    private Handler handler = new Handler();

    private View contentView;

    private TextView iconView;

    private TextView titleView;

    private boolean isError;

    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            AnnotateSaveDialog.this.dismiss();
        }
    };

    /**
     * Returns the fragment without adding it to the manager; showing it is up to the caller.
     */
    public static AnnotateSaveDialog getInstance(FragmentManager fragmentManager) {
        String tag = AnnotateSaveDialog.class.getName();

        AnnotateSaveDialog instance = (AnnotateSaveDialog) fragmentManager.findFragmentByTag(tag);
        if (instance == null) {
            instance = new AnnotateSaveDialog();
        }

        return instance;
    }

    private void scheduleDismiss(int delay) {
        // Removing first leaves at most one pending dismissal, so a new call restarts the timer.
        handler.removeCallbacks(this.hideRunnable);
        handler.postDelayed(this.hideRunnable, delay);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view kept from an earlier pass is reused, and no new dismissal is scheduled for it.
        if (this.contentView == null) {
            this.contentView = inflater.inflate(R.layout.zm_anno_dialog, container, false);
            this.iconView = this.contentView.findViewById(R.id.id_wb_dialog_icon);
            this.titleView = this.contentView.findViewById(R.id.id_wb_dialog_title);

            int delayMs;
            Drawable icon;
            if (this.isError) {
                icon = this.getResources().getDrawable(DrawableResources.zm_anno_wb_error);
                // setCompoundDrawables draws with the bounds exactly as given, so they are set to
                // the drawable's minimum size first.
                icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
                this.iconView.setCompoundDrawables(icon, null, null, null);
                this.titleView.setText(R.string.zm_anno_dialog_error_tip_46296);
                delayMs = errorDelayMs;
            } else {
                icon = this.getResources().getDrawable(DrawableResources.zm_anno_wb_confirm);
                icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
                this.iconView.setCompoundDrawables(icon, null, null, null);
                this.titleView.setText(R.string.zm_anno_save_to_photos_46296);
                delayMs = confirmDelayMs;
            }

            this.scheduleDismiss(delayMs);
        } else {
            ViewManager parentView = (ViewManager) this.contentView.getParent();
            if (parentView != null) {
                // A view can have only one parent, so it is detached from the old container before
                // it is returned for reattachment.
                parentView.removeView(this.contentView);
            }
        }

        return this.contentView;
    }

    public void setError(boolean isError) {
        this.isError = isError;
    }

    @Override
    public void onDestroyView() {
        // Drops every pending callback, including hideRunnable, before super.onDestroyView() runs, so dismiss
        // cannot fire afterward.
        handler.removeCallbacksAndMessages((Object) null);
        super.onDestroyView();
    }
}
