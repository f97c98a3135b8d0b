/*
 * Drives the phone diagnostics screens, the integrated phone settings screen and the phone info
 * screen under Robolectric. Each test sets state on the app, call and registration singletons,
 * opens a screen from a host fragment, then clicks and types on its views. It checks what the
 * screen shows, what it stores and which screen it starts next.
 */
package com.belrozo.videobox.settings;

import static com.belrozo.videobox.settings.AccountTestSupport.click;
import static com.belrozo.videobox.settings.AccountTestSupport.enabled;
import static com.belrozo.videobox.settings.AccountTestSupport.shown;
import static com.belrozo.videobox.settings.AccountTestSupport.text;
import static com.belrozo.videobox.settings.AccountTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.belrozo.videobox.R;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.PTUserProfile;
import com.belrozo.videobox.ptapp.SipAccountInfo;
import com.belrozo.videobox.ptapp.SipCallInfo;
import com.belrozo.videobox.sip.server.SipCallManager;
import com.belrozo.videobox.sip.server.SipRegistrationManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;

/** The problem report chain, the integrated phone settings and the registration info. */
@RunWith(RobolectricTestRunner.class)
public class SipScreensTest {

    /**
     * The managers are reached through getInstance, so without this reset a sign-in, account,
     * queue flag, call info or error code left by one test would still be there in the next.
     */
    @After
    public void tearDown() {
        PTApp.getInstance().signOut();
        SipCallManager.getInstance().setSipAccountInfo(null);
        SipCallManager.getInstance().setReceiveCallQueueCalls(false, false);
        SipCallManager.getInstance().setSipCallInfo(null);
        SipRegistrationManager.getInstance().setRegistrationErrorCode(0);
    }

    /**
     * Starts the report screen for the given feature number from a new host fragment and returns
     * the fragment of the screen that was started.
     */
    private static Fragment diagnostics(int feature) {
        Fragment from = ScreenTestSupport.hostFragment();
        SipDiagnosticsFragment.startDiagnostics(from, feature);
        return AccountTestSupport.started(from.requireActivity());
    }

    @Test
    public void typePickHandsTheAreaOnAndCloses() {
        Fragment from = ScreenTestSupport.hostFragment();
        SipDiagnosticsTypeFragment.launch(from);
        Fragment type = AccountTestSupport.started(from.requireActivity());
        // The send button stays disabled until an area is picked, and picking chat shows its check
        // image.
        assertFalse(enabled(type, R.id.btnDiagnoistic));
        click(type, R.id.optChat);
        assertTrue(shown(type, R.id.imgChat));
        // Sending closes the picker and starts the report screen for the chosen area, which shows
        // the message option and hides the audio quality one.
        click(type, R.id.btnDiagnoistic);
        assertTrue(type.requireActivity().isFinishing());
        Fragment report = AccountTestSupport.started(type.requireActivity());
        assertTrue(shown(report, R.id.optMessage));
        assertFalse(shown(report, R.id.optAudioQuality));
    }

    @Test
    public void reportIsSentOnceAnOptionIsPicked() {
        Fragment from = ScreenTestSupport.hostFragment();
        // A feature of -1 starts no report screen, so nothing is waiting to be opened.
        SipDiagnosticsFragment.startDiagnostics(from, -1);
        assertNull(shadowOf(from.requireActivity()).getNextStartedActivityForResult());
        Fragment f = diagnostics(2);
        // Feature 2 shows the register option and hides the message one, and send stays disabled
        // until an option such as calling is picked.
        assertTrue(shown(f, R.id.optRegister));
        assertFalse(shown(f, R.id.optMessage));
        assertFalse(enabled(f, R.id.btnDiagnoistic));
        click(f, R.id.optCalling);
        assertTrue(enabled(f, R.id.btnDiagnoistic));
        type(f, R.id.et_brief, "No ring");
        click(f, R.id.btnDiagnoistic);
        // Only the two ends of the newest stored log line are checked: it starts with the 2 passed
        // in and ends with the typed brief.
        String log = PTApp.getInstance().getSipDiagnosticLogs().get(PTApp.getInstance().getSipDiagnosticLogs().size() - 1);
        assertTrue(log.startsWith("2;35;") && log.endsWith(";No ring;;true"));
        assertTrue(f.requireActivity().isFinishing());
    }

    @Test
    public void briefStopsAt500AndAFutureCrashTimeBlocksSending() {
        Fragment f = diagnostics(0);
        click(f, R.id.optAudioQuality);
        // Typing 600 characters leaves exactly 500 in the field and shows the limit notice.
        char[] longText = new char[600];
        Arrays.fill(longText, 'x');
        type(f, R.id.et_brief, new String(longText));
        assertEquals(500, text(f, R.id.et_brief).length());
        assertTrue(shown(f, R.id.tv_reach_maximum));

        // A crash date two days ahead is set through the date picker and confirmed, and idling
        // lets the screen react before send is checked.
        click(f, R.id.btnCrashTime);
        android.app.DatePickerDialog date = (android.app.DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar next = Calendar.getInstance();
        next.add(Calendar.DAY_OF_MONTH, 2);
        date.onDateChanged(date.getDatePicker(), next.get(Calendar.YEAR), next.get(Calendar.MONTH), next.get(Calendar.DAY_OF_MONTH));
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ScreenTestSupport.idle();
        assertFalse(enabled(f, R.id.btnDiagnoistic));
        // While the date is in the future, send stays disabled and the crash time text is
        // 0xFFFF0000, opaque red in Android's ARGB form.
        assertEquals(0xFFFF0000, ((android.widget.TextView) f.requireView().findViewById(R.id.txtCrashTime)).getCurrentTextColor());
    }

    /**
     * Installs an account with two direct numbers, a company number with extension 204, area code
     * 650 and a settings path, makes the queue option available, and opens the screen; tests that
     * need a signed-in user sign in first.
     */
    private static Fragment phoneSettings() {
        SipAccountInfo account = new SipAccountInfo("1", "650");
        account.setDirectNumbers(Arrays.asList("+1 650 555 0101", "+1 650 555 0102"));
        account.setCompanyNumber("+1 650 555 0100", "204");
        account.setSettingsUrlPath("/phone/settings");
        SipCallManager.getInstance().setSipAccountInfo(account);
        SipCallManager.getInstance().setReceiveCallQueueCallsAvailable(true);
        Fragment from = ScreenTestSupport.hostFragment();
        SipIntegratedPhoneFragment.start(from);
        return AccountTestSupport.started(from.requireActivity());
    }

    @Test
    public void integratedPhoneShowsNumbersAndAppliesTheQueueToggle() {
        PTApp.getInstance().signIn(new PTUserProfile("u7", "Ravi", "ravi@school.example"));
        Fragment f = phoneSettings();
        // Each direct number gets its own row, and the company number is shown with its extension
        // after a #.
        LinearLayout direct = f.requireView().findViewById(R.id.directContainer);
        assertEquals(2, direct.getChildCount());
        assertEquals("+1 650 555 0100 #204", text(f, R.id.txtCompanyNumber));
        assertEquals("650", text(f, R.id.txtAreaCode));
        assertFalse(shown(f, R.id.catReceiveCallsFromSLG));

        // The main looper is run 300 ms forward before the queue flag is read, the same wait after
        // which the signed-out test sees its revert.
        click(f, R.id.optionReceiveCallsFromCallQueues);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(SipCallManager.getInstance().isReceiveCallQueueCallsOn());

        click(f, R.id.btnDiagnoistic);
        Fragment report = AccountTestSupport.started(f.requireActivity());
        assertTrue(shown(report, R.id.optRegister));
    }

    @Test
    public void tipsLinkOpensThePhoneSettingsPage() {
        Fragment f = phoneSettings();
        // Clicking the first clickable span in the tips text must open the web URL built from the
        // account's settings path.
        android.widget.TextView tips = f.requireView().findViewById(R.id.txtTips);
        ((android.text.Spanned) tips.getText()).getSpans(0, tips.length(), android.text.style.ClickableSpan.class)[0].onClick(tips);
        android.content.Intent opened = shadowOf(f.requireActivity()).getNextStartedActivity();
        assertEquals(PTApp.getInstance().buildWebUrl("/phone/settings"), opened.getDataString());
    }

    @Test
    public void offlineToggleShowsAnErrorAndReverts() {
        Fragment f = phoneSettings();
        // This test skips the sign-in that the queue toggle test does. The check flips on at once,
        // then after 300 ms turns back off, the flag stays off and an alert shows.
        click(f, R.id.optionReceiveCallsFromCallQueues);
        CheckedTextView check = f.requireView().findViewById(R.id.chkReceiveCallsFromCallQueues);
        assertTrue(check.isChecked());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertFalse(check.isChecked());
        assertFalse(SipCallManager.getInstance().isReceiveCallQueueCallsOn());
        assertTrue(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void phoneInfoShowsTheRegistrationAndItsError() {
        // The expiry 3600 is shown as given, and this call info shows TLS as the transport.
        SipCallManager.getInstance().setSipCallInfo(new SipCallInfo("sip.school.example", "reg.school.example", 2,
                "proxy.school.example", 3600, "secret", "ravi-auth", "*86"));
        // A 403 registration error makes the error text visible with that code in it, while the
        // last registration stays empty.
        SipRegistrationManager.getInstance().setRegistrationErrorCode(403);
        PTApp.getInstance().signIn(new PTUserProfile("u7", "Ravi", "ravi@school.example"));
        Fragment from = ScreenTestSupport.hostFragment();
        SipPhoneInfoFragment.show(from);
        Fragment f = AccountTestSupport.started(from.requireActivity());
        assertEquals("TLS", text(f, R.id.txtTransportProtocol));
        assertEquals("3600", text(f, R.id.txtRegistrationExpiry));
        assertEquals("", text(f, R.id.txtLastRegistration));
        assertEquals("ravi@school.example", text(f, R.id.txtUserIdentity));
        assertTrue(shown(f, R.id.txtRegError));
        assertTrue(text(f, R.id.txtRegError).contains("403"));
    }
}
