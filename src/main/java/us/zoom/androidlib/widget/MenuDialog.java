package us.zoom.androidlib.widget;

import android.content.Context;

import us.zoom.androidlib.widget.dialog.DialogBuilder;

/**
 * A menu shown as a dialog: a header view over the rows of a {@link MenuAdapter}; picking a row
 * tells the listener its position and closes the menu. Made with its {@link Builder}.
 */
public class MenuDialog {

    /** Builds the menu as {@link DialogBuilder} does, with setCustomTitle and setAdapter. */
    public static class Builder extends DialogBuilder {

        public Builder(Context context) {
            super(context);
        }
    }
}
