/*
 * Drives the teacher's start-meeting flow from the saved meeting to leaving it. setUp clears the
 * singletons, saves a teacher name, meeting id and password in PrefsHelper, registers one class
 * account and calls y1.r().a with the application. startTheSavedMeeting then calls the
 * two-argument y1.r().a with that account and taps btnStart on LoginUserStartJoinMeetingActivity.
 * The tests compare y1.r().d().status() with c1 constants after starting, after leaving from
 * either meeting screen, and when the account call is skipped.
 */
package com.renrivia.virtualclassroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.belrozo.videobox.ConfActivityNormal;
import com.belrozo.videobox.confapp.ConfMgr;
import com.renrivia.olsaraswatischool.R;
import com.renrivia.virtualclassroom.inmeetingfunction.customizedmeetingui.MyMeetingActivity;
import com.renrivia.virtualclassroom.ui.LoginUserStartJoinMeetingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import us.zoom.sdk.c1;
import us.zoom.sdk.y1;

@RunWith(RobolectricTestRunner.class)
public class ClassMeetingTest {

    @Before
    public void setUp() throws Exception {
        // The reset comes first, so the y1.r() calls below do not reach the previous test's
        // instance.
        AppTestSupport.resetSdk();
        // A PrefsHelper is built before any of its static put or get calls, as every test here
        // does.
        new PrefsHelper(RuntimeEnvironment.getApplication());
        PrefsHelper.putStringPref("teacher_name", "Asha Rao");
        PrefsHelper.putStringPref("meeting_id", "9357717289");
        PrefsHelper.putStringPref("meeting_password", "pw");
        y1.r().addAccount("class1@school.example", AppTestSupport.CLASS_PASSWORD);
        y1.r().a(RuntimeEnvironment.getApplication(), (error, internal) -> { });
        // Idling delivers whatever the call above posted to the main looper before a test begins.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void startTheSavedMeeting() {
        y1.r().a("class1@school.example", AppTestSupport.CLASS_PASSWORD);
        shadowOf(Looper.getMainLooper()).idle();
        LoginUserStartJoinMeetingActivity start =
                Robolectric.buildActivity(LoginUserStartJoinMeetingActivity.class).setup().get();
        start.findViewById(R.id.btnStart).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void signedInTeacherStartsTheSavedMeetingAndLeavesIt() {
        startTheSavedMeeting();
        assertEquals(c1.MEETING_STATUS_INMEETING, y1.r().d().status());
        assertTrue(ConfMgr.getInstance().handleConfCmd(58));

        // The meeting screen is built once the status is in the meeting, and its number and
        // participant labels match the saved meeting_id and teacher_name.
        MyMeetingActivity meeting = Robolectric.buildActivity(MyMeetingActivity.class).setup().get();
        assertEquals("9357717289", ((TextView) meeting.findViewById(R.id.meeting_number)).getText().toString());
        assertEquals("Asha Rao", ((TextView) meeting.findViewById(R.id.participants)).getText().toString());

        meeting.findViewById(R.id.btnLeave).performClick();
        assertEquals(c1.MEETING_STATUS_IDLE, y1.r().d().status());
        assertTrue(meeting.isFinishing());
    }

    @Test
    public void leavingOnTheMeetingScreenLeavesTheSdkMeeting() {
        startTheSavedMeeting();
        // Leaving through ConfActivityNormal, rather than through MyMeetingActivity, must also
        // return the status to idle.
        Robolectric.buildActivity(ConfActivityNormal.class).setup().get().leaveMeeting();
        assertEquals(c1.MEETING_STATUS_IDLE, y1.r().d().status());
    }

    @Test
    public void startingWithoutSignInIsRefused() {
        LoginUserStartJoinMeetingActivity start =
                Robolectric.buildActivity(LoginUserStartJoinMeetingActivity.class).setup().get();
        // Without the two-argument account call, the click is refused with a toast carrying
        // y1.ERROR_NOT_SIGNED_IN, and the status stays idle.
        start.findViewById(R.id.btnStart).performClick();

        assertEquals("Start meeting failed result code = " + y1.ERROR_NOT_SIGNED_IN, ShadowToast.getTextOfLatestToast());
        assertEquals(c1.MEETING_STATUS_IDLE, y1.r().d().status());
    }
}
