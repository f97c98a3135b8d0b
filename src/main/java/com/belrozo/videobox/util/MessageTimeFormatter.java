package com.belrozo.videobox.util;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import us.zoom.androidlib.util.TimeUtil;

/**
 * Texts for the time rows of a chat: the time of day, after "Today", "Yesterday", the weekday
 * within a week, or the date before that.
 */
public class MessageTimeFormatter {

    /** The time of a message; withDay adds the day before the time of day. */
    public static String formatTime(Context context, long time, boolean withDay) {
        String timeOfDay = new SimpleDateFormat("hh:mm a", Locale.getDefault()).format(new Date(time));
        if (!withDay) {
            return timeOfDay;
        }
        long now = System.currentTimeMillis();
        int days = TimeUtil.daysBetween(time, now);
        String day;
        if (time <= now && days == 0) {
            day = context.getString(app.resources.R.string.zm_lbl_today);
        } else if (time <= now && days == 1) {
            day = context.getString(app.resources.R.string.zm_lbl_yesterday);
        } else if (time <= now && days < 7) {
            day = new SimpleDateFormat("EEEE", Locale.getDefault()).format(new Date(time));
        } else {
            day = TimeUtil.formatDate(context, time);
        }
        return day + ", " + timeOfDay;
    }
}
