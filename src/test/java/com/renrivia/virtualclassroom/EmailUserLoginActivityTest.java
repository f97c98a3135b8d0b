/*
 * Tests the class-account login screen. setUp resets the singletons, saves a teacher name,
 * registers one class account with y1.r().addAccount, calls y1.r().a with the application and then
 * builds EmailUserLoginActivity. signIn picks a spinner position and taps btnLogin, idling the
 * main looper after each step. The cases cover an accepted pick, a refused pick, no network,
 * logout and the exit dialog. Results are read from toasts, from PrefsHelper and from the activity
 * the screen starts next.
 */
package com.renrivia.virtualclassroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.renrivia.olsaraswatischool.R;
import com.renrivia.virtualclassroom.ui.EmailUserLoginActivity;
import com.renrivia.virtualclassroom.ui.LoginUserStartJoinMeetingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import us.zoom.sdk.y1;

@RunWith(RobolectricTestRunner.class)
public class EmailUserLoginActivityTest {

    private EmailUserLoginActivity screen;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.resetSdk();
        new PrefsHelper(RuntimeEnvironment.getApplication());
        PrefsHelper.putStringPref("teacher_name", "Asha Rao");
        y1.r().addAccount("class1@school.example", AppTestSupport.CLASS_PASSWORD);
        y1.r().a(RuntimeEnvironment.getApplication(), (error, internal) -> { });
        screen = Robolectric.buildActivity(EmailUserLoginActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void signIn(int classPosition) {
        ((Spinner) screen.findViewById(R.id.spinner)).setSelection(classPosition);
        // AdapterView delivers selection callbacks through a posted message, so this idle lets the
        // screen see the new choice before the click.
        shadowOf(Looper.getMainLooper()).idle();
        screen.findViewById(R.id.btnLogin).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void classAccountSignsInAndSavesItsMeeting() {
        // The greeting and the saved teacher name are separated by two spaces, and the assertion
        // needs both.
        assertEquals("Welcome  Asha Rao", ((TextView) screen.findViewById(R.id.username)).getText().toString());
        // Position 2 signs in, and its meeting number is then saved under meeting_id before the
        // screen moves on and finishes.
        signIn(2);

        assertEquals("Login successfully", ShadowToast.getTextOfLatestToast());
        assertEquals("9357717289", PrefsHelper.getStringPref("meeting_id"));
        assertEquals(LoginUserStartJoinMeetingActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void refusedSignInToastsItsCodeAndGivesTheButtonBack() {
        // Position 3 is refused with y1.AUTH_WRONG_CREDENTIALS; btnLogin shows again and
        // meeting_id still reads the missing-key default DNF.
        signIn(3);

        assertEquals("Login failed result code = " + y1.AUTH_WRONG_CREDENTIALS, ShadowToast.getTextOfLatestToast());
        assertEquals(android.view.View.VISIBLE, screen.findViewById(R.id.btnLogin).getVisibility());
        assertEquals("DNF", PrefsHelper.getStringPref("meeting_id"));
    }

    @Test
    public void offlineToastsWithoutSigningIn() {
        ConnectivityManager connectivity = (ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the click stop at the connection check, and y1.r().o() must
        // still be false afterwards.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        signIn(2);

        assertEquals("Internet Service Not Available", ShadowToast.getTextOfLatestToast());
        assertEquals(false, y1.r().o());
    }

    @Test
    public void logoutClearsTheLoginAndGoesBackToFlashScreen() {
        // login is set to 1 first so that the reset to 0 done by logout can be seen.
        PrefsHelper.putIntPref("login", 1);
        screen.findViewById(R.id.logout).performClick();

        assertEquals(0, PrefsHelper.getIntPref("login"));
        assertEquals(FlashScreen.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backAsksBeforeExiting() {
        // The exit dialog's button handler runs through a posted message, so the screen is
        // finishing only after the looper idles.
        screen.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        TextView message = dialog.findViewById(android.R.id.message);
        assertEquals("Do you want to Exit?", message.getText().toString());

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
    }
}
