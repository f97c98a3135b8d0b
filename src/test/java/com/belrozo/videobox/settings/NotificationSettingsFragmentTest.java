/*
 * Tests the main notification settings screen against the notification setting manager,
 * preferences and the system notification manager. The first test taps the what and when rows and
 * checks the stored option triple after each. It then fills in keywords, contacts, group rules and
 * a do-not-disturb schedule, and checks the counts and the screen each row opens. The other tests
 * cover disabled system notifications, the sound, vibrate and unread switches with the badge in
 * the unread hint, and the drop-mode switch, which after confirmation signs out and restarts the
 * app.
 */
package com.belrozo.videobox.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.belrozo.videobox.MeetingSession;
import com.belrozo.videobox.SimpleActivity;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.PTSettingHelper;
import com.belrozo.videobox.ptapp.mm.NotificationSettingMgr;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;
import com.belrozo.videobox.util.Prefs;
import com.belrozo.videobox.view.BadgeSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;

import app.res.R;

@RunWith(RobolectricTestRunner.class)
public class NotificationSettingsFragmentTest {

    @org.junit.Rule
    public final org.junit.rules.TestRule signOut = NotifyTestSupport.signOutAfter();

    /**
     * Small lookups for a view's text and visibility by id.
     */
    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static int shown(Activity screen, int id) {
        return screen.findViewById(id).getVisibility();
    }

    @Test
    public void whatAndWhenToNotifyCountsAndRows() {
        NotifyTestSupport.signIn();
        NotificationSettingMgr mgr = NotifyTestSupport.mgr();
        SimpleActivity screen = NotifyTestSupport.open(NotificationSettingsFragment::show);
        // A fresh sign-in has no keywords, so that row shows the not-set label, all-messages is
        // checked and the contacts row is hidden.
        String notSet = screen.getString(R.string.zm_mm_lbl_not_set);
        assertEquals(notSet, text(screen, R.id.txtNotificationKeywords));
        assertEquals(View.VISIBLE, shown(screen, R.id.imgAllMsg));
        assertEquals(View.GONE, shown(screen, R.id.panelNotificationContacts));

        // Choosing private messages stores the options (1, 4, 1).
        NotifyTestSupport.click(screen, R.id.panelPrivateMsg);
        assertEquals(Arrays.toString(new int[] {1, 4, 1}), Arrays.toString(mgr.getNotificationOptions()));
        assertEquals(View.VISIBLE, shown(screen, R.id.imgNotificationPrivate));
        // Choosing idle and then no messages gives (2, 1, 2), and from then on the notification
        // contacts row is shown.
        NotifyTestSupport.click(screen, R.id.panelNotificationIdle);
        NotifyTestSupport.click(screen, R.id.panelNoMsg);
        assertEquals(Arrays.toString(new int[] {2, 1, 2}), Arrays.toString(mgr.getNotificationOptions()));
        assertEquals(View.VISIBLE, shown(screen, R.id.panelNotificationContacts));
        assertEquals(View.VISIBLE, shown(screen, R.id.imgNotificationIdle));

        mgr.updateKeywords(Arrays.asList("exam", "fees"), null);
        // The contact and group lists each add an extra id, "unknown" and "gone", which the counts
        // leave out: keywords show 2, contacts 1, groups 1.
        mgr.updateNotificationContacts(Arrays.asList("b1", "unknown"), null);
        mgr.applyGroupRule(Arrays.asList("g1", "gone"), 3);
        mgr.applyDndSettings(new NotificationSettingMgr.DndSchedule(true, Calendar.getInstance(), Calendar.getInstance()));
        // The counts are checked only after this tap, so the rows reflect the values stored just
        // above.
        NotifyTestSupport.click(screen, R.id.btnTurnOnNotification);
        assertEquals("2", text(screen, R.id.txtNotificationKeywords));
        assertEquals("1", text(screen, R.id.txtNotificationContacts));
        assertEquals("1", text(screen, R.id.txtGroupNumber));
        assertFalse(text(screen, R.id.txtDisturb).isEmpty());

        // Each row opens its own screen; nextScreen is compared with that fragment's class name.
        NotifyTestSupport.click(screen, R.id.panelDisturb);
        assertEquals(DndSettingFragment.class.getName(), NotifyTestSupport.nextScreen(screen));
        NotifyTestSupport.click(screen, R.id.panelExceptionGroups);
        assertEquals(NotificationExceptionFragment.class.getName(), NotifyTestSupport.nextScreen(screen));
        NotifyTestSupport.click(screen, R.id.panelNotificationKeywords);
        assertEquals(NotificationKeywordFragment.class.getName(), NotifyTestSupport.nextScreen(screen));
        NotifyTestSupport.click(screen, R.id.panelNotificationContacts);
        assertEquals(NotificationContactsFragment.class.getName(), NotifyTestSupport.nextScreen(screen));
    }

    @Test
    public void systemNotificationsOffShowOnlyTurnOn() {
        NotifyTestSupport.signIn();
        // Notifications are turned off on the system manager of the application context before the
        // screen opens.
        NotificationManager manager = (NotificationManager) MeetingSession.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        shadowOf(manager).setNotificationsEnabled(false);
        SimpleActivity screen = NotifyTestSupport.open(NotificationSettingsFragment::show);
        // With them off, only the turn-on panel shows, and its button opens the app's details page
        // in system settings.
        assertEquals(View.VISIBLE, shown(screen, R.id.panelTurnOnNotification));
        assertEquals(View.GONE, shown(screen, R.id.panelNotificationFor));
        NotifyTestSupport.click(screen, R.id.btnTurnOnNotification);
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", intent.getAction());
    }

    @Test
    public void switchesAreSavedAndTheUnreadHintHasABadge() {
        NotifyTestSupport.signIn();
        NotificationSettingMgr mgr = NotifyTestSupport.mgr();
        // Sound and vibrate both start on, so each tap can be seen turning its value off.
        PTSettingHelper.setPlayAlertSound(true);
        Prefs.putBoolean("incoming_call_play_alert_vibrate", true);
        SimpleActivity screen = NotifyTestSupport.open(NotificationSettingsFragment::show);
        NotifyTestSupport.click(screen, R.id.chkAlertSound);
        assertFalse(PTSettingHelper.isPlayAlertSound());
        NotifyTestSupport.click(screen, R.id.chkCallAlertVibrate);
        assertFalse(Prefs.getBoolean2("incoming_call_play_alert_vibrate", true));
        NotifyTestSupport.click(screen, R.id.chkDisableInMeeting);
        assertTrue(mgr.isDisableInMeeting());
        // The unread flag is read first because the tap only has to flip it, whatever its starting
        // value.
        boolean unread = mgr.isShowUnreadCount();
        NotifyTestSupport.click(screen, R.id.panelUnread);
        assertNotEquals(unread, mgr.isShowUnreadCount());
        NotifyTestSupport.click(screen, R.id.panelStartEnd);
        // The start/end row stores unread start position 2 and takes the checkmark.
        assertEquals(2, mgr.getUnreadStartPosition());
        assertEquals(View.VISIBLE, shown(screen, R.id.imgStartEnd));
        // The unread hint is styled text, and its first BadgeSpan must cover exactly " 1 ", spaces
        // included.
        Spanned hint = (Spanned) ((TextView) screen.findViewById(R.id.unreadLabel)).getText();
        BadgeSpan[] badges = hint.getSpans(0, hint.length(), BadgeSpan.class);
        assertEquals(" 1 ", hint.subSequence(hint.getSpanStart(badges[0]), hint.getSpanEnd(badges[0])).toString());
    }

    @Test
    public void dropModeRestartFlipsTheModeSignsOutAndRestarts() {
        ZoomMessenger messenger = NotifyTestSupport.signIn();
        // Thread mode 0 shows the drop-mode switch checked.
        messenger.getThreadDataProvider().setThreadMode(0);
        SimpleActivity screen = NotifyTestSupport.open(NotificationSettingsFragment::show);
        assertTrue(((android.widget.Checkable) screen.findViewById(R.id.chkDropMode)).isChecked());
        NotifyTestSupport.click(screen, R.id.panelDropMode);
        // Idling before the click lets the confirmation dialog appear; idling after it lets any
        // work the confirmation queued run before the checks.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Confirming sets thread mode 1, signs out, finishes the screen and starts the launcher
        // entry from the application context.
        assertEquals(1, messenger.getThreadDataProvider().getThreadMode());
        assertFalse(PTApp.getInstance().isSignedIn());
        assertTrue(screen.isFinishing());
        Intent restart = shadowOf(MeetingSession.getInstance()).getNextStartedActivity();
        assertEquals(Collections.singleton(Intent.CATEGORY_LAUNCHER), restart.getCategories());

        // After signing in again, the stored mode 1 shows the switch unchecked.
        NotifyTestSupport.signIn();
        SimpleActivity again = NotifyTestSupport.open(NotificationSettingsFragment::show);
        assertFalse(((android.widget.Checkable) again.findViewById(R.id.chkDropMode)).isChecked());
    }
}
