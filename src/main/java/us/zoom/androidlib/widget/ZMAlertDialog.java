package us.zoom.androidlib.widget;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import us.zoom.androidlib.widget.dialog.DialogBuilder;

/**
 * An alert dialog whose buttons a screen may look up and change after it is shown; made with its
 * {@link Builder}, which adds a neutral button and a dismiss listener to {@link DialogBuilder}.
 */
public class ZMAlertDialog extends AlertDialog {

    protected ZMAlertDialog(Context context, int theme) {
        super(context, theme);
    }

    /** Builds a {@link ZMAlertDialog}. */
    public static class Builder extends DialogBuilder {

        private int neutralText;
        private DialogInterface.OnClickListener neutralListener;
        private DialogInterface.OnDismissListener dismissListener;

        public Builder(Context context) {
            super(context);
        }

        public Builder setNeutralButton(int textId, DialogInterface.OnClickListener listener) {
            this.neutralText = textId;
            this.neutralListener = listener;
            return this;
        }

        public Builder setOnDismissListener(DialogInterface.OnDismissListener listener) {
            this.dismissListener = listener;
            return this;
        }

        @Override
        public ZMAlertDialog create() {
            ZMAlertDialog dialog = (ZMAlertDialog) super.create();
            if (neutralText != 0) {
                dialog.setButton(DialogInterface.BUTTON_NEUTRAL, getContext().getString(neutralText), neutralListener);
            }
            dialog.setOnDismissListener(dismissListener);
            return dialog;
        }

        @Override
        protected AlertDialog newDialog(Context context, int theme) {
            return new ZMAlertDialog(context, theme);
        }
    }
}
