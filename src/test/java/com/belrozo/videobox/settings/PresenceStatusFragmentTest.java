/*
 * Tests the Do Not Disturb menu on the presence screen. signIn resets the notification settings, a
 * DnD schedule is then switched on, and the screen is opened the way the app opens it. Each menu
 * pick is checked against the messenger's presence code and the snooze values, and the rule signs
 * out after the test.
 */
package com.belrozo.videobox.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.belrozo.videobox.SimpleActivity;
import com.belrozo.videobox.ptapp.mm.NotificationSettingMgr;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

import app.res.R;

@RunWith(RobolectricTestRunner.class)
public class PresenceStatusFragmentTest {

    @org.junit.Rule
    public final org.junit.rules.TestRule signOut = NotifyTestSupport.signOutAfter();

    @Test
    public void doNotDisturbSnoozesAndAvailableEndsSnoozeAndSchedule() {
        ZoomMessenger messenger = NotifyTestSupport.signIn();
        NotificationSettingMgr mgr = NotifyTestSupport.mgr();
        // The schedule is switched on, starting and ending now; picking row 0 later must switch it
        // off again.
        mgr.applyDndSettings(new NotificationSettingMgr.DndSchedule(true, Calendar.getInstance(), Calendar.getInstance()));
        SimpleActivity screen = NotifyTestSupport.open(PresenceStatusFragment::open);
        // At the start, Available is marked even though the schedule is on.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.imgPsAvailable).getVisibility());

        NotifyTestSupport.click(screen, R.id.panelPsDnd);
        // Row 1 snoozes for 60 minutes: snooze[0] holds 60, and the end minus the start is 60 ×
        // 60000 = 3,600,000 ms.
        NotifyTestSupport.pickMenuItem(1);
        assertEquals(4, messenger.getMyPresence());
        long[] snooze = mgr.getSnoozeSettings();
        assertEquals(60, snooze[0]);
        assertEquals(60 * 60000L, snooze[2] - snooze[1]);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.imgPsDnd).getVisibility());
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.imgPsAvailable).getVisibility());

        NotifyTestSupport.click(screen, R.id.panelPsDnd);
        // Row 0 ends the snooze by setting its end equal to its start, and it also switches the
        // DnD schedule off.
        NotifyTestSupport.pickMenuItem(0);
        assertEquals(3, messenger.getMyPresence());
        snooze = mgr.getSnoozeSettings();
        assertEquals(snooze[1], snooze[2]);
        assertFalse(mgr.getDndSettings().isEnabled());

        NotifyTestSupport.click(screen, R.id.panelPsDnd);
        // Row 5 does not change presence; it asks for the DnD settings screen.
        NotifyTestSupport.pickMenuItem(5);
        assertEquals(DndSettingFragment.class.getName(), NotifyTestSupport.nextScreen(screen));

        NotifyTestSupport.click(screen, R.id.btnBack);
        assertTrue(screen.isFinishing());
    }
}
