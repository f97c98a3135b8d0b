package us.zoom.androidlib.util;

import android.content.Context;
import android.text.format.DateFormat;

import java.util.Calendar;
import java.util.Date;

/**
 * Calendar comparisons and formatting in the device's time zone and settings.
 */
public class TimeUtil {

    public static boolean isSameDay(long time1, long time2) {
        Calendar c1 = calendarOf(time1);
        Calendar c2 = calendarOf(time2);
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
                && c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
    }

    /** Calendar days between the two dates, whatever the times of day and the order. */
    public static int daysBetween(long time1, long time2) {
        Calendar c1 = startOfDay(Math.min(time1, time2));
        Calendar c2 = startOfDay(Math.max(time1, time2));
        int days = 0;
        while (c1.get(Calendar.YEAR) < c2.get(Calendar.YEAR)) {
            days += c1.getActualMaximum(Calendar.DAY_OF_YEAR) - c1.get(Calendar.DAY_OF_YEAR) + 1;
            c1.set(Calendar.DAY_OF_YEAR, 1);
            c1.add(Calendar.YEAR, 1);
        }
        return days + c2.get(Calendar.DAY_OF_YEAR) - c1.get(Calendar.DAY_OF_YEAR);
    }

    /** Calendar months between the two dates, whatever the days and the order. */
    public static int monthsBetween(long time1, long time2) {
        Calendar c1 = calendarOf(Math.min(time1, time2));
        Calendar c2 = calendarOf(Math.max(time1, time2));
        return (c2.get(Calendar.YEAR) - c1.get(Calendar.YEAR)) * 12
                + c2.get(Calendar.MONTH) - c1.get(Calendar.MONTH);
    }

    /** Calendar years between the two dates, whatever the days and the order. */
    public static int yearsBetween(long time1, long time2) {
        return calendarOf(Math.max(time1, time2)).get(Calendar.YEAR)
                - calendarOf(Math.min(time1, time2)).get(Calendar.YEAR);
    }

    /** The time of day in the device's 12 or 24 hour format. */
    public static String formatTime(Context context, long time) {
        return DateFormat.getTimeFormat(context).format(new Date(time));
    }

    /** The date in the device's date format. */
    public static String formatDate(Context context, long time) {
        return DateFormat.getDateFormat(context).format(new Date(time));
    }

    private static Calendar calendarOf(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        return calendar;
    }

    private static Calendar startOfDay(long time) {
        Calendar calendar = calendarOf(time);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    /** The calendar's time of day in the device's 12 or 24 hour format; "" for null. */
    public static String formatTime(Context context, Calendar time) {
        return time == null ? "" : formatTime(context, time.getTimeInMillis());
    }

    /** The date and the time of day, in the device's formats. */
    public static String formatDateTime(Context context, long time) {
        return formatDate(context, time) + " " + formatTime(context, time);
    }
}
