package us.zoom.androidlib.widget;

import android.app.TimePickerDialog;
import android.content.Context;

/**
 * A dialog to pick the hour and minute of a day.
 */
public class TimeSetDialog extends TimePickerDialog {

    /** Told of the picked time. */
    public interface OnTimeSetListener extends TimePickerDialog.OnTimeSetListener {
    }

    public TimeSetDialog(Context context, OnTimeSetListener listener, int hourOfDay, int minute, boolean is24Hour) {
        super(context, listener, hourOfDay, minute, is24Hour);
    }
}
