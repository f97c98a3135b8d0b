package us.zoom.androidlib.widget;

import android.content.Context;

import us.zoom.androidlib.widget.dialog.DialogBuilder;

/**
 * The app's alert dialog, made with its {@link Builder}.
 */
public class AppAlertDialog {

    /** Builds the dialog as {@link DialogBuilder} does. */
    public static class Builder extends DialogBuilder {

        public Builder(Context context) {
            super(context);
        }
    }
}
