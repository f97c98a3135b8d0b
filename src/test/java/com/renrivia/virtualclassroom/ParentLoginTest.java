/*
 * Tests the parent join screen, which joins a class meeting by a typed name. Each test resets the
 * singletons and builds ParentLogin. join picks a spinner position, idles, types a name and taps
 * btnLogin without idling afterwards, so tests can check the state before posted work runs.
 * tearDown calls leave on y1.r().d(), so no meeting carries into the next test.
 */
package com.renrivia.virtualclassroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;

import com.renrivia.olsaraswatischool.R;
import com.renrivia.virtualclassroom.inmeetingfunction.customizedmeetingui.MyMeetingActivity;
import com.renrivia.virtualclassroom.inmeetingfunction.customizedmeetingui.RawDataMeetingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import us.zoom.sdk.c1;
import us.zoom.sdk.y1;

@RunWith(RobolectricTestRunner.class)
public class ParentLoginTest {

    private ParentLogin screen;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.resetSdk();
        screen = Robolectric.buildActivity(ParentLogin.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        y1.r().d().leave();
    }

    private void join(int classPosition, String name) {
        ((Spinner) screen.findViewById(R.id.spinner)).setSelection(classPosition);
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) screen.findViewById(R.id.username)).setText(name);
        screen.findViewById(R.id.btnLogin).performClick();
    }

    @Test
    public void joinsTheChosenClassMeetingByName() {
        join(2, "Ravi");

        // meetingNumber is read straight from the activity's field, and position 2 gives this
        // number.
        assertEquals("9357717289", screen.meetingNumber);
        // Before the looper runs, the status is only c1.MEETING_STATUS_CONNECTING, yet a
        // MyMeetingActivity intent is already queued and a dialog is showing.
        assertEquals(c1.MEETING_STATUS_CONNECTING, y1.r().d().status());
        Intent meeting = shadowOf(screen).getNextStartedActivity();
        assertEquals(MyMeetingActivity.class.getName(), meeting.getComponent().getClassName());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The dialog's spots animate for ever, which would keep the looper busy.
        ShadowDialog.getLatestDialog().dismiss();

        shadowOf(Looper.getMainLooper()).idle();
        // Once the looper idles the join completes, and the typed name is the only participant
        // listed.
        assertEquals(c1.MEETING_STATUS_INMEETING, y1.r().d().status());
        assertEquals("[Ravi]", y1.r().d().participants().toString());
    }

    @Test
    public void rawDataSettingOpensTheRawDataMeetingScreen() {
        // commit writes the UI_Setting flag synchronously, so it is stored before the click reads
        // it.
        screen.getSharedPreferences("UI_Setting", Context.MODE_PRIVATE).edit()
                .putBoolean("enable_rawdata", true).commit();
        join(0, "Mina");

        // Position 0 gives a different meeting number, and with enable_rawdata set to true the
        // screen started is RawDataMeetingActivity.
        assertEquals("3290199228", screen.meetingNumber);
        assertEquals(RawDataMeetingActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void emptyNameShowsItsErrorAndJoinsNothing() {
        // An empty name sets the field's error text, and the status stays idle.
        join(3, "");

        EditText name = screen.findViewById(R.id.username);
        assertEquals("Enter Name or Roll Number", name.getError());
        assertEquals(c1.MEETING_STATUS_IDLE, y1.r().d().status());
    }

    @Test
    public void offlineToastsAndJoinsNothing() {
        ConnectivityManager connectivity = (ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        join(3, "Ravi");

        assertEquals("Internet Service Not Available", ShadowToast.getTextOfLatestToast());
        assertEquals(c1.MEETING_STATUS_IDLE, y1.r().d().status());
        // With no active network, no activity is started at all.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
