package us.zoom.androidlib.widget;

import android.content.Context;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import us.zoom.androidlib.widget.dialog.DialogBuilder;

/**
 * An alert dialog that may be made wholly of the screen's own view, and whose buttons a screen may
 * look up after it is shown; made with its {@link Builder}.
 */
public class CustomAlertDialog extends AlertDialog {

    protected CustomAlertDialog(Context context, int theme) {
        super(context, theme);
    }

    /** Builds a {@link CustomAlertDialog} as {@link DialogBuilder} does. */
    public static class Builder extends DialogBuilder {

        private View fullView;

        public Builder(Context context) {
            super(context);
        }

        /** The view as the whole content: with {@code noSpacing}, without the dialog's padding. */
        public Builder setView(View view, boolean noSpacing) {
            setView(view);
            fullView = noSpacing ? view : null;
            return this;
        }

        @Override
        public CustomAlertDialog create() {
            CustomAlertDialog dialog = (CustomAlertDialog) super.create();
            if (fullView != null) {
                dialog.setView(fullView, 0, 0, 0, 0);
            }
            return dialog;
        }

        @Override
        protected AlertDialog newDialog(Context context, int theme) {
            return new CustomAlertDialog(context, theme);
        }
    }
}
