package us.zoom.androidlib.widget;

import android.content.Context;

import us.zoom.androidlib.widget.dialog.DialogBuilder;

/**
 * A dialog of the screen's own view, on a theme that the screen picks; made with its {@link Builder}.
 */
public class CustomDialog {

    /** Builds the dialog as {@link DialogBuilder} does. */
    public static class Builder extends DialogBuilder {

        public Builder(Context context) {
            super(context);
        }
    }
}
