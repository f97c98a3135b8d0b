package us.zoom.androidlib.widget;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import us.zoom.androidlib.widget.dialog.DialogBuilder;

/**
 * An alert dialog in the app's dialog style, whose buttons a screen may look up after it is
 * shown; made with its {@link Builder}.
 */
public class StyledAlertDialog extends AlertDialog {

    protected StyledAlertDialog(Context context, int theme) {
        super(context, theme);
    }

    /** Builds a {@link StyledAlertDialog} as {@link DialogBuilder} does. */
    public static class Builder extends DialogBuilder {

        public Builder(Context context) {
            super(context);
        }

        @Override
        public StyledAlertDialog create() {
            return (StyledAlertDialog) super.create();
        }

        @Override
        protected AlertDialog newDialog(Context context, int theme) {
            return new StyledAlertDialog(context, theme);
        }
    }
}
