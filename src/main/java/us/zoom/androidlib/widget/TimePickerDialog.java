package us.zoom.androidlib.widget;

import android.content.Context;

/**
 * The platform's time picker dialog, in the 24 or 12 hour format.
 */
public class TimePickerDialog extends android.app.TimePickerDialog {

    public TimePickerDialog(Context context, OnTimeSetListener listener, int hourOfDay, int minute, boolean is24Hour) {
        super(context, listener, hourOfDay, minute, is24Hour);
    }
}
