/*
 * Tests how AlertManager shows that a buddy is available. With a front activity, showAlertFor adds
 * an alert view to the overlay layout that alertLayout refers to. Without one, it writes an
 * alert_available marker file in the session's files directory, and the alert appears once an
 * activity starts. Before each test a user signs in, buddy Ravi Kumar is added and
 * ActivityStateTracker is set to stopped; after each, remaining alerts are tapped away, the
 * activity is torn down, notifications are switched on again and the user signs out.
 */
package com.belrozo.videobox.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrozo.videobox.MeetingSession;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.PTUserProfile;
import com.belrozo.videobox.ptapp.mm.ZoomBuddy;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

import app.ui.drawable.R;
import us.zoom.androidlib.app.ZMActivity;

@RunWith(RobolectricTestRunner.class)
public class AlertManagerTest {

    /**
     * Serves both as the buddy's id and as the key passed to showAlertFor.
     */
    private static final String JID = "ravi@school.example";

    /**
     * The singleton outlives each test, so tearDown must empty its overlay.
     */
    private final AlertManager alerts = AlertManager.getInstance();
    private ActivityController<ZMActivity> screen;

    @Before
    public void signIn() {
        PTApp.getInstance().signIn(new PTUserProfile("u1", "Asha Rao", "asha@school.example"));
        PTApp.getInstance().getZoomMessenger().addBuddy(new ZoomBuddy(JID, "Ravi Kumar", JID));
        // Marking both conference and main screens as stopped makes the app count as inactive at
        // the start of each test.
        ActivityStateTracker.getInstance().onConfStopped();
        ActivityStateTracker.getInstance().onPtStopped();
    }

    @After
    public void tearDown() {
        RelativeLayout layout = overlay();
        // Each tap closes the front alert; the overlay is read again after every tap because
        // closing the last alert drops the layout, as the first test shows.
        while (layout != null && layout.getChildCount() > 0) {
            layout.getChildAt(0).performClick();
            layout = overlay();
        }
        if (screen != null) {
            screen.pause().stop().destroy();
        }
        ActivityStateTracker.getInstance().onPtStopped();
        PTApp.getInstance().getNotificationSettingMgr().setNotificationEnabled(true);
        PTApp.getInstance().signOut();
    }

    private RelativeLayout overlay() {
        // Treats both a missing field and a cleared referent as no overlay.
        return alerts.alertLayout == null ? null : alerts.alertLayout.get();
    }

    private File marker() {
        return new File(MeetingSession.getInstance().getFilesDir(), "alert_available");
    }

    @Test
    public void aVisibleScreenShowsTheOverlayThatClosesOnTapAndRingsWhenInactive() {
        // Notifications are switched off for this test only; tearDown switches them back on.
        PTApp.getInstance().getNotificationSettingMgr().setNotificationEnabled(false);
        screen = Robolectric.buildActivity(ZMActivity.class).setup();
        // The tracker has heard that the app's screens stopped, while this one is still up.
        shadowOf(Looper.getMainLooper()).idle();
        ActivityStateTracker.getInstance().onConfStopped();
        ActivityStateTracker.getInstance().onPtStopped();

        // Returns true when the alert goes to a screen that is up.
        assertTrue(alerts.showAlertFor(JID));
        shadowOf(Looper.getMainLooper()).idle();

        RelativeLayout layout = overlay();
        assertEquals(1, layout.getChildCount());
        View alert = layout.getChildAt(0);
        assertEquals("Ravi Kumar", ((TextView) alert.findViewById(R.id.tvName)).getText().toString());
        // Only checked to be non-empty, because the time text depends on the clock.
        assertFalse(((TextView) alert.findViewById(R.id.tvTime)).getText().toString().isEmpty());
        TextView content = alert.findViewById(R.id.tvContent);
        assertEquals("Ravi Kumar is now available", content.getContentDescription().toString());
        assertEquals("Ravi Kumar", alert.findViewById(R.id.avatarView).getContentDescription());

        Vibrator vibrator = (Vibrator) MeetingSession.getInstance().getSystemService(Context.VIBRATOR_SERVICE);
        // The alert vibrates twice, two seconds on and one second off each time.
        assertArrayEquals(new long[] {2000L, 1000L, 2000L, 1000L}, shadowOf(vibrator).getPattern());

        alert.performClick();
        // Tapping the only alert removes the overlay itself, not just its child.
        assertNull(overlay());
    }

    @Test
    public void anEmptyJidShowsNothing() {
        screen = Robolectric.buildActivity(ZMActivity.class).setup();
        // Empty and null ids return true yet show nothing, tryShowAlert with an empty id returns
        // false, and no marker file is written.
        assertTrue(alerts.showAlertFor(""));
        assertTrue(alerts.showAlertFor(null));
        assertFalse(alerts.tryShowAlert(""));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(overlay());
        assertFalse(marker().exists());
    }

    @Test
    public void withoutAScreenTheAlertWaitsWithAMarkerUntilTheAppStarts() {
        // Requires that no activity is in front, so the alert cannot be shown now.
        assertNull(ZMActivity.getFrontActivity());
        // Returns false and leaves the marker file instead.
        assertFalse(alerts.showAlertFor(JID));
        assertTrue(marker().exists());
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(overlay());

        // Starting an activity and running the main looper makes the app active, deletes the
        // marker and shows the waiting alert.
        screen = Robolectric.buildActivity(ZMActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AppStateMgr.getInstance().isActive());
        assertFalse(marker().exists());
        assertEquals(1, overlay().getChildCount());
        TextView name = overlay().getChildAt(0).findViewById(R.id.tvName);
        assertEquals("Ravi Kumar", name.getText().toString());
    }
}
