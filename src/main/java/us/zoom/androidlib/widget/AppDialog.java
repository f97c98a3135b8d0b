package us.zoom.androidlib.widget;

import android.content.Context;

import us.zoom.androidlib.widget.dialog.DialogBuilder;

/**
 * A dialog that offers a list of choices under a title; made with its {@link Builder}.
 */
public class AppDialog {

    /** Builds the dialog as {@link DialogBuilder} does. */
    public static class Builder extends DialogBuilder {

        public Builder(Context context) {
            super(context);
        }
    }
}
