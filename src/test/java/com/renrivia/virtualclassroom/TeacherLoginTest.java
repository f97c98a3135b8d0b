/*
 * Tests the teacher login screen against a local SchoolLoginServer that holds one teacher with id
 * 7. setUp resets the singletons, starts the server and points the school.login.url system
 * property at it, and tearDown stops the server and clears the property. Tests that wait on the
 * server use AppTestSupport.idleUntil, which idles and sleeps until a condition holds or ten
 * seconds pass. The remaining tests cover the stored-login shortcut, the meeting screen opened on
 * a join, a destroyed screen that starts nothing, and SdkAuthManager with two callers.
 */
package com.renrivia.virtualclassroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import org.robolectric.RuntimeEnvironment;

import com.renrivia.olsaraswatischool.R;
import com.renrivia.virtualclassroom.inmeetingfunction.customizedmeetingui.MyMeetingActivity;
import com.renrivia.virtualclassroom.sdkauth.SdkAuthCallback;
import com.renrivia.virtualclassroom.sdkauth.SdkAuthManager;
import com.renrivia.virtualclassroom.ui.EmailUserLoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import school.service.SchoolLoginServer;
import us.zoom.sdk.r0;
import us.zoom.sdk.y1;

@RunWith(RobolectricTestRunner.class)
public class TeacherLoginTest {

    private SchoolLoginServer server;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.resetSdk();
        server = new SchoolLoginServer();
        server.addTeacher("T100", "secret", 7, "Asha", "Rao");
        server.start();
        // The URL is set before any TeacherLogin is built, so every screen in these tests sends to
        // this server.
        System.setProperty("school.login.url", server.loginUrl());
    }

    @After
    public void tearDown() {
        server.stop();
        // The property is cleared so that no later test reads the URL of a stopped server.
        System.clearProperty("school.login.url");
    }

    private TeacherLogin open() {
        return Robolectric.buildActivity(TeacherLogin.class).setup().get();
    }

    private void submit(TeacherLogin screen, String id, String password) {
        ((EditText) screen.findViewById(R.id.username)).setText(id);
        ((EditText) screen.findViewById(R.id.password)).setText(password);
        screen.findViewById(R.id.btnLogin).performClick();
    }

    @Test
    public void acceptedLoginStoresTeacherAndOpensEmailLogin() throws Exception {
        TeacherLogin screen = open();
        submit(screen, "T100", "secret");
        // The wait ends when the screen finishes; the checks then read login 1, the teacher id 7
        // given in setUp, and the first and last name joined by a space.
        AppTestSupport.idleUntil(() -> screen.isFinishing());

        assertEquals(1, PrefsHelper.getIntPref("login"));
        assertEquals(7, PrefsHelper.getIntPref("teacher_id"));
        assertEquals("Asha Rao", PrefsHelper.getStringPref("teacher_name"));
        assertEquals(EmailUserLoginActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void refusedLoginToastsTheServiceMessageAndStays() throws Exception {
        TeacherLogin screen = open();
        submit(screen, "T100", "wrong");
        // A refused login does not finish the screen, so the wait is for any toast, whose text
        // must be the service's refusal message.
        AppTestSupport.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("Invalid School ID or Password", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertEquals(0, PrefsHelper.getIntPref("login"));
    }

    @Test
    public void emptyFieldsShowTheirErrorAndSendNothing() {
        TeacherLogin screen = open();
        // An empty id is caught even with a password filled in, and an empty password after a
        // filled id; the idle then shows that nothing was started.
        submit(screen, "", "secret");
        assertEquals("Enter Email / Mobile", ((EditText) screen.findViewById(R.id.username)).getError());

        submit(screen, "T100", "");
        assertEquals("Enter Password", ((EditText) screen.findViewById(R.id.password)).getError());
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void storedLoginSkipsToEmailLogin() {
        // PrefsHelper is built on the application because no screen is open yet; a stored login of
        // 1 makes TeacherLogin finish during setup and start EmailUserLoginActivity.
        new PrefsHelper(RuntimeEnvironment.getApplication());
        PrefsHelper.putIntPref("login", 1);
        TeacherLogin screen = open();

        assertTrue(screen.isFinishing());
        assertEquals(EmailUserLoginActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void readySdkTurnsOnOwnMeetingScreenAndOpensItOnConnecting() throws Exception {
        TeacherLogin screen = open();
        shadowOf(Looper.getMainLooper()).idle();
        // After the looper idles, both y1.r().n() and y1.r().e().h() must be true for an opened
        // screen.
        assertTrue(y1.r().n());
        assertTrue(y1.r().e().h());

        r0 params = new r0();
        params.a = "9357717289";
        params.b = "Guest";
        // Given these r0 values, y1.r().d().a returns 0, and the screen then queues
        // MyMeetingActivity with a from extra of 3.
        assertEquals(0, y1.r().d().a(screen, params));
        Intent meeting = shadowOf(screen).getNextStartedActivity();
        assertEquals(MyMeetingActivity.class.getName(), meeting.getComponent().getClassName());
        assertEquals(3, meeting.getIntExtra("from", 0));
        // leave is called so that this meeting does not outlast the test.
        y1.r().d().leave();
    }

    @Test
    public void aClosedScreenHearsNoMoreMeetingEvents() {
        ActivityController<TeacherLogin> controller = Robolectric.buildActivity(TeacherLogin.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        TeacherLogin screen = controller.get();
        // The screen is destroyed before the call below, so a screen that still listened would
        // have queued an intent; the null result shows it did not.
        controller.pause().stop().destroy();

        r0 params = new r0();
        params.a = "9357717289";
        params.b = "Guest";
        assertEquals(0, y1.r().d().a(RuntimeEnvironment.getApplication(), params));
        assertNull(shadowOf(screen).getNextStartedActivity());
        y1.r().d().leave();
    }

    @Test
    public void aScreenClosingFirstLeavesTheNewerScreenItsSdkStart() {
        // A one-element array lets the lambda count calls, since a captured local int must be
        // effectively final.
        int[] heard = new int[1];
        SdkAuthCallback first = (errorCode, internalErrorCode) -> { };
        SdkAuthManager.getInstance().initialize(RuntimeEnvironment.getApplication(), first);
        SdkAuthManager.getInstance().initialize(RuntimeEnvironment.getApplication(), (errorCode, internalErrorCode) -> heard[0]++);
        // Releasing the first callback after both initialize calls must leave the second one
        // registered, and after the idle it has been called twice.
        SdkAuthManager.getInstance().release(first);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, heard[0]);
    }
}
