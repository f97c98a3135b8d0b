/*
 * Shows SipPopups' three tips against an anchor view in a plain activity and inspects each one
 * through the latest popup recorded by the shadow application. The checks cover the text in tvMsg,
 * the hold tip's width and OK button, and the unhold tip's window class and focus. With
 * accessibility and touch exploration enabled, the tip text is announced only after a delay, and
 * not at all if the popup is closed first.
 */
package com.belrozo.videobox.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belrozo.videobox.view.sip.SipTipPopupWindow;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import app.ui.drawable.R;

@RunWith(RobolectricTestRunner.class)
public class SipPopupsTest {

    private Activity activity;
    private View anchor;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The anchor gets a fixed 200 by 100 size in a frame root that becomes the content view.
        FrameLayout root = new FrameLayout(activity);
        anchor = new View(activity);
        root.addView(anchor, new FrameLayout.LayoutParams(200, 100));
        activity.setContentView(root);
        // Idling the main looper runs the pending layout and lifecycle work, so the anchor is laid
        // out before any popup is shown.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static PopupWindow latestPopup() {
        // Each show call replaces the latest recorded popup, so this returns the window from the
        // most recent call.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void eachTipShowsItsLayout() {
        SipPopups.showIncomeMeetingTip(activity, anchor);
        PopupWindow income = latestPopup();
        assertTrue(income.isShowing());
        assertEquals(activity.getString(R.string.zm_sip_income_meeting_insip_audio_pop_108086),
                ((TextView) income.getContentView().findViewById(R.id.tvMsg)).getText().toString());

        final AtomicInteger dismissed = new AtomicInteger();
        SipPopups.showHoldTip(activity, anchor, new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                dismissed.incrementAndGet();
            }
        });
        PopupWindow hold = latestPopup();
        assertTrue(hold.isShowing());
        assertEquals(activity.getResources().getDimensionPixelSize(R.dimen.zm_sip_pop_width), hold.getWidth());
        assertEquals(activity.getString(R.string.zm_sip_call_hold_pop_text_82852),
                ((TextView) hold.getContentView().findViewById(R.id.tvMsg)).getText().toString());
        // Clicking OK dismisses the hold tip, which fires the listener passed to showHoldTip
        // exactly once.
        hold.getContentView().findViewById(R.id.btnOK).performClick();
        assertFalse(hold.isShowing());
        assertEquals(1, dismissed.get());

        SipPopups.showUnholdTip(activity, anchor);
        PopupWindow unhold = latestPopup();
        assertTrue(unhold instanceof SipTipPopupWindow);
        assertTrue(unhold.isShowing());
        assertFalse(unhold.isFocusable());
        assertEquals(activity.getString(R.string.zm_sip_unhold_tips_audio_inmeeting_108086),
                ((TextView) unhold.getContentView().findViewById(R.id.tvMsg)).getText().toString());
    }

    @Test
    public void theTipIsReadAloudAfterOneAndAHalfSecondsWithSpokenFeedback() {
        AccessibilityManager manager = (AccessibilityManager) activity.getSystemService(Context.ACCESSIBILITY_SERVICE);
        // Turning on accessibility and touch exploration on the shadow manager is the condition
        // under which the announcements below are sent.
        shadowOf(manager).setEnabled(true);
        shadowOf(manager).setTouchExplorationEnabled(true);

        SipPopups.showUnholdTip(activity, anchor);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1400));
        assertFalse(announced(manager, activity.getString(R.string.zm_sip_unhold_tips_audio_inmeeting_108086)));
        // 1400 plus 200 ms passes the delay, so the announcement must be sent between 1400 and
        // 1600 ms after the tip is shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(announced(manager, activity.getString(R.string.zm_sip_unhold_tips_audio_inmeeting_108086)));
    }

    @Test
    public void aTipClosedBeforeTheDelayIsNotReadAloud() {
        AccessibilityManager manager = (AccessibilityManager) activity.getSystemService(Context.ACCESSIBILITY_SERVICE);
        shadowOf(manager).setEnabled(true);
        shadowOf(manager).setTouchExplorationEnabled(true);

        SipPopups.showIncomeMeetingTip(activity, anchor);
        PopupWindow income = latestPopup();
        assertNotNull(income);
        // Dismissed before any delayed work runs, then idled for 1600 ms, which is past the point
        // where an open tip gets announced.
        income.dismiss();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        assertFalse(announced(manager, activity.getString(R.string.zm_sip_income_meeting_insip_audio_pop_108086)));
    }

    private static boolean announced(AccessibilityManager manager, String text) {
        // Scans every event the shadow manager recorded as sent and matches only announcements
        // whose text contains the tip string.
        for (AccessibilityEvent event : shadowOf(manager).getSentAccessibilityEvents()) {
            if (event.getEventType() == AccessibilityEvent.TYPE_ANNOUNCEMENT
                    && event.getText().toString().contains(text)) {
                return true;
            }
        }
        return false;
    }
}
