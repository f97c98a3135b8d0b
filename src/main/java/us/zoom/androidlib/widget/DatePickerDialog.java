package us.zoom.androidlib.widget;

import android.content.Context;

/**
 * The platform's date picker dialog, opened with the range of dates that may be picked.
 */
public class DatePickerDialog extends android.app.DatePickerDialog {

    public DatePickerDialog(Context context, OnDateSetListener listener, int year, int month, int dayOfMonth) {
        super(context, listener, year, month, dayOfMonth);
    }

    /** Shows the dialog; a bound of 0 or less leaves that end open. */
    public void showWithDateRange(long maxDate, long minDate) {
        if (maxDate > 0) {
            getDatePicker().setMaxDate(maxDate);
        }
        if (minDate > 0) {
            getDatePicker().setMinDate(minDate);
        }
        show();
    }
}
