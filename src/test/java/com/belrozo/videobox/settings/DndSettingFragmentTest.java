/*
 * Checks the do-not-disturb screen. The scheduled checkbox turns the schedule on with the last
 * saved times, and the time pickers change them. Turning the schedule off blanks the time labels,
 * and turning it back on restores the times. The snooze menu sets a length, turns snooze off with
 * item 0, or runs it for a full day. All results are read back from NotificationSettingMgr, which
 * the screen writes to, and the time labels are read from the views.
 */
package com.belrozo.videobox.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.belrozo.videobox.SimpleActivity;
import com.belrozo.videobox.ptapp.mm.NotificationSettingMgr;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

import app.res.R;

@RunWith(RobolectricTestRunner.class)
public class DndSettingFragmentTest {

    @org.junit.Rule
    public final org.junit.rules.TestRule signOut = NotifyTestSupport.signOutAfter();

    /**
     * Formats without zero padding, so 17:00 becomes "17:0" and 9:00 becomes "9:0".
     */
    private static String hm(Calendar time) {
        return time.get(Calendar.HOUR_OF_DAY) + ":" + time.get(Calendar.MINUTE);
    }

    @Test
    public void scheduleTurnsOnWithTheLastTimesAndTimesArePicked() {
        NotifyTestSupport.signIn();
        NotificationSettingMgr mgr = NotifyTestSupport.mgr();
        Calendar from = Calendar.getInstance();
        from.set(Calendar.HOUR_OF_DAY, 17);
        from.set(Calendar.MINUTE, 0);
        Calendar to = (Calendar) from.clone();
        to.set(Calendar.HOUR_OF_DAY, 9);
        // Stores a schedule that is turned off, running from 17:00 to 9:00.
        mgr.applyDndSettings(new NotificationSettingMgr.DndSchedule(false, from, to));
        // Forces the 24-hour clock, so the label reads "17:00" rather than a 12-hour form.
        Settings.System.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.System.TIME_12_24, "24");
        SimpleActivity screen = NotifyTestSupport.open(DndSettingFragment::open);
        CheckedTextView check = screen.findViewById(R.id.chkDndScheduled);
        assertFalse(check.isChecked());
        assertEquals(View.GONE, screen.findViewById(R.id.panelDndFrom).getVisibility());

        // Turning the schedule on must reuse the stored 17:00 and 9:00, not reset them.
        check.performClick();
        assertTrue(mgr.getDndSettings().isEnabled());
        assertEquals("17:0", hm(mgr.getDndSettings().getFromTime()));
        assertEquals("9:0", hm(mgr.getDndSettings().getToTime()));
        assertEquals("17:00", ((TextView) screen.findViewById(R.id.txtTimeFrom)).getText().toString());

        NotifyTestSupport.click(screen, R.id.panelDndFrom);
        NotifyTestSupport.click(screen, R.id.panelDndTo);
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(20, 30);
        // Sends the positive button as if OK were pressed, which applies the picked time.
        picker.onClick(picker, DialogInterface.BUTTON_POSITIVE);
        assertEquals("20:30", hm(mgr.getDndSettings().getFromTime()));

        // Turning the schedule off must blank the time label, and turning it on again must restore
        // 20:30 to 9:00.
        check.performClick();
        assertFalse(mgr.getDndSettings().isEnabled());
        assertEquals("", ((TextView) screen.findViewById(R.id.txtTimeFrom)).getText().toString());
        check.performClick();
        assertEquals("20:30", hm(mgr.getDndSettings().getFromTime()));
        assertEquals("9:0", hm(mgr.getDndSettings().getToTime()));
    }

    @Test
    public void snoozeRunsForThePickedTimeAndCanBeTurnedOff() {
        NotifyTestSupport.signIn();
        NotificationSettingMgr mgr = NotifyTestSupport.mgr();
        SimpleActivity screen = NotifyTestSupport.open(DndSettingFragment::open);
        TextView snoozed = screen.findViewById(R.id.txtSnoozed);

        NotifyTestSupport.click(screen, R.id.panelSnoozed);
        // Menu item 2 is expected to snooze for 120 minutes: index 0 holds the minutes, and
        // indexes 1 and 2 hold start and end in ms, so they differ by 120 × 60000 = 7200000.
        NotifyTestSupport.pickMenuItem(2);
        long[] snooze = mgr.getSnoozeSettings();
        assertEquals(120, snooze[0]);
        assertEquals(120 * 60000L, snooze[2] - snooze[1]);
        assertFalse(snoozed.getText().toString().isEmpty());

        NotifyTestSupport.click(screen, R.id.panelSnoozed);
        // Item 0 turns snooze off: 0 minutes, start equal to end, and an empty label.
        NotifyTestSupport.pickMenuItem(0);
        snooze = mgr.getSnoozeSettings();
        assertEquals(0, snooze[0]);
        assertEquals(snooze[1], snooze[2]);
        assertEquals("", snoozed.getText().toString());

        NotifyTestSupport.click(screen, R.id.panelSnoozed);
        // Item 5 snoozes for a full day, 24 × 60 = 1440 minutes.
        NotifyTestSupport.pickMenuItem(5);
        assertEquals(24 * 60, mgr.getSnoozeSettings()[0]);
    }
}
