package us.zoom.androidlib.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.provider.Settings;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TimeUtilTest {

    private static long at(int year, int month, int day, int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month, day, hour, minute);
        return calendar.getTimeInMillis();
    }

    @Test
    public void daysMonthsAndYearsCountCalendarSteps() {
        // 23:00 to 01:00 the next day is one calendar day, though only two hours.
        assertEquals(1, TimeUtil.daysBetween(at(2024, Calendar.MARCH, 1, 1, 0), at(2024, Calendar.FEBRUARY, 29, 23, 0)));
        assertEquals(3, TimeUtil.daysBetween(at(2023, Calendar.DECEMBER, 30, 10, 0), at(2024, Calendar.JANUARY, 2, 9, 0)));
        assertEquals(366, TimeUtil.daysBetween(at(2024, Calendar.JANUARY, 1, 0, 0), at(2025, Calendar.JANUARY, 1, 0, 0)));
        assertEquals(14, TimeUtil.monthsBetween(at(2023, Calendar.JANUARY, 31, 0, 0), at(2024, Calendar.MARCH, 1, 0, 0)));
        assertEquals(2, TimeUtil.yearsBetween(at(2022, Calendar.DECEMBER, 31, 0, 0), at(2024, Calendar.JANUARY, 1, 0, 0)));
        assertTrue(TimeUtil.isSameDay(at(2024, Calendar.MAY, 5, 0, 0), at(2024, Calendar.MAY, 5, 23, 59)));
        assertFalse(TimeUtil.isSameDay(at(2024, Calendar.MAY, 5, 23, 59), at(2024, Calendar.MAY, 6, 0, 0)));
    }

    @Test
    public void formatTimeFollowsThe24HourSetting() {
        Context context = RuntimeEnvironment.getApplication();
        long time = at(2024, Calendar.MAY, 5, 13, 5);
        Settings.System.putString(context.getContentResolver(), Settings.System.TIME_12_24, "24");
        assertEquals("13:05", TimeUtil.formatTime(context, time));
        Settings.System.putString(context.getContentResolver(), Settings.System.TIME_12_24, "12");
        assertTrue(TimeUtil.formatTime(context, time).startsWith("1:05"));
    }
}
