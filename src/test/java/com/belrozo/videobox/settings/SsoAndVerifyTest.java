/*
 * Exercises the SSO dialog of the sign-in screen, the e-mail and domain checks, and the phone
 * verification screen. SSO tests open the sign-in screen from a host, find the dialog fragment by
 * its class name and tap its views, idling after each tap so posted work runs. Verification tests
 * ask the contacts helper to send a code, wait for its answer, then type that code. tearDown turns
 * the cloud switch off, reinitializes the app and sets the SSO cloud back to 0 so no test sees
 * another's choice.
 */
package com.belrozo.videobox.settings;

import static com.belrozo.videobox.settings.AccountTestSupport.click;
import static com.belrozo.videobox.settings.AccountTestSupport.enabled;
import static com.belrozo.videobox.settings.AccountTestSupport.text;
import static com.belrozo.videobox.settings.AccountTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.belrozo.videobox.FragmentHelper;
import com.belrozo.videobox.R;
import com.belrozo.videobox.ptapp.ABContactsHelper;
import com.belrozo.videobox.ptapp.PTApp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import us.zoom.androidlib.app.BaseActivity;
import us.zoom.androidlib.util.StringUtil;
import us.zoom.androidlib.widget.WaitingDialog;

/** SSO sign-in by domain or e-mail, phone verification, and their input rules. */
@RunWith(RobolectricTestRunner.class)
public class SsoAndVerifyTest {

    @After
    public void tearDown() {
        PTApp.getInstance().setSsoCloudSwitchEnabled(false);
        PTApp.getInstance().initPTApp();
        PTApp.getInstance().getZoomProductHelper().setSsoCloud(0);
    }

    /**
     * Builds the sign-in screen from the intent the host started, and idles so pending fragment
     * work has run before a test looks up the dialog.
     */
    private static FragmentHelper signIn() {
        BaseActivity host = AccountTestSupport.host();
        FragmentHelper.showSignIn(host, true, 0);
        FragmentHelper screen = Robolectric.buildActivity(FragmentHelper.class, shadowOf(host).getNextStartedActivity()).setup().get();
        ScreenTestSupport.idle();
        return screen;
    }

    /**
     * The dialog fragment is tagged with its class name, and this returns its Dialog, on which the
     * tests find views.
     */
    private static Dialog dialog(FragmentHelper screen) {
        return ((SsoDomainDialog) screen.getSupportFragmentManager().findFragmentByTag(SsoDomainDialog.class.getName())).getDialog();
    }

    private static void tap(Dialog d, int id) {
        d.findViewById(id).performClick();
        ScreenTestSupport.idle();
    }

    @Test
    public void domainSignInOpensTheCompanyPageOnTheChosenCloud() {
        PTApp.getInstance().setSsoCloudSwitchEnabled(true);
        FragmentHelper screen = signIn();
        Dialog d = dialog(screen);
        // Continue stays disabled while the domain is empty, and the right-hand cloud option
        // selects cloud 2.
        assertFalse(d.findViewById(R.id.btnContinue).isEnabled());
        ((TextView) d.findViewById(R.id.edtDomail)).setText("Acme");
        tap(d, R.id.zmRbRight);
        assertEquals(2, PTApp.getInstance().getZoomProductHelper().getSsoCloud());
        tap(d, R.id.btnContinue);
        // The typed Acme appears lower-case as the subdomain of the chosen cloud's host, and that
        // URL is both stored and opened.
        String url = "https://acme.meetings-gov.example";
        assertEquals(url, PTApp.getInstance().getSsoUrl());
        assertEquals(url, shadowOf(screen).getNextStartedActivity().getDataString());
    }

    @Test
    public void emailModeNeedsAValidAddressAndOfflineSendsNothing() {
        FragmentHelper screen = signIn();
        Dialog d = dialog(screen);
        tap(d, R.id.btnUnknowCompanyDomain);
        ((TextView) d.findViewById(R.id.edtEmail)).setText("ravi@acme");
        assertFalse(d.findViewById(R.id.btnContinue).isEnabled());
        ((TextView) d.findViewById(R.id.edtEmail)).setText("ravi@acme.org");
        tap(d, R.id.btnContinue);
        Intent page = shadowOf(screen).getNextStartedActivity();
        assertEquals("https://acme.meetings.example?email=ravi%40acme.org", page.getDataString());

        // getNextStartedActivity already removed the page intent, so null here means the offline
        // tap started nothing; an error message dialog is added instead.
        AccountTestSupport.offline();
        tap(d, R.id.btnContinue);
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertNotNull(screen.getSupportFragmentManager().findFragmentByTag(SimpleMessageDialog.class.getName()));
    }

    @Test
    public void emailAndDomainChecks() {
        // Sample inputs: a dotted address with a + passes, while a host with no dot, a space or
        // null fails. A domain fails if it has a scheme, a leading hyphen or no dot.
        assertTrue(StringUtil.isValidEmail("a.b+c@mail.school.example"));
        assertFalse(StringUtil.isValidEmail("a@b"));
        assertFalse(StringUtil.isValidEmail("a b@school.example"));
        assertFalse(StringUtil.isValidEmail(null));
        assertTrue(StringUtil.isValidDomain("school.example.org"));
        assertFalse(StringUtil.isValidDomain("https://school.example"));
        assertFalse(StringUtil.isValidDomain("-bad.example"));
        assertFalse(StringUtil.isValidDomain("localhost"));
    }

    /**
     * Opens the verification screen for country code 91 and the given number, idles so it is
     * added, and returns it by its class-name tag.
     */
    private static VerifyNumberFragment verify(BaseActivity host, String number) {
        VerifyNumberFragment.show(host, "91", number);
        ScreenTestSupport.idle();
        return (VerifyNumberFragment) host.getSupportFragmentManager().findFragmentByTag(VerifyNumberFragment.class.getName());
    }

    @Test
    public void verifyingTheSentCodeClosesTheScreen() {
        ABContactsHelper helper = PTApp.getInstance().getABContactsHelper();
        helper.sendVerificationCode("+919800000001", "91", "test");
        ScreenTestSupport.awaitAnswer();
        BaseActivity host = AccountTestSupport.host();
        VerifyNumberFragment f = verify(host, "9800000001");
        // The number is shown with +91 before it, and the five-digit code typed next keeps Next
        // disabled.
        assertEquals("+91 9800000001", text(f, R.id.txtNumber));
        type(f, R.id.edtCode, "12345");
        assertFalse(enabled(f, R.id.btnNext));
        type(f, R.id.edtCode, helper.getSentCode("+919800000001"));
        click(f, R.id.btnNext);
        // Next shows a waiting dialog. Once the answer arrives, the helper holds the full number
        // and the host finishes.
        assertNotNull(host.getSupportFragmentManager().findFragmentByTag(WaitingDialog.class.getName()));
        ScreenTestSupport.awaitAnswer();
        assertEquals("+919800000001", helper.getPhoneNumber());
        assertTrue(host.isFinishing());
    }

    @Test
    public void resendWaitsForTheCountdown() {
        ABContactsHelper helper = PTApp.getInstance().getABContactsHelper();
        helper.sendVerificationCode("+919800000002", "91", "test");
        ScreenTestSupport.awaitAnswer();
        String first = helper.getSentCode("+919800000002");
        // Typed with its leading 0, the number still maps to +919800000002, whose code was sent
        // just above.
        VerifyNumberFragment f = verify(AccountTestSupport.host(), "09800000002");
        assertTrue(text(f, R.id.btnResend).startsWith("Resend in "));
        // During the countdown resend sends nothing new. After 60 s of idle time the label reads
        // Resend code, and a click sends a different code and restarts the countdown.
        click(f, R.id.btnResend);
        assertEquals(first, helper.getSentCode("+919800000002"));

        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("Resend code", text(f, R.id.btnResend));
        click(f, R.id.btnResend);
        ScreenTestSupport.awaitAnswer();
        assertFalse(first.equals(helper.getSentCode("+919800000002")));
        assertTrue(text(f, R.id.btnResend).startsWith("Resend in "));
    }

    @Test
    public void aNumberTypedWithItsLeadingZeroIsVerified() {
        ABContactsHelper helper = PTApp.getInstance().getABContactsHelper();
        VerifyNumberFragment f = verify(AccountTestSupport.host(), "09800000003");
        // No code was sent beforehand, so this resend click sends the code, and the stored number
        // drops the leading 0.
        click(f, R.id.btnResend);
        ScreenTestSupport.awaitAnswer();
        type(f, R.id.edtCode, helper.getSentCode("+919800000003"));
        click(f, R.id.btnNext);
        ScreenTestSupport.awaitAnswer();
        assertEquals("+919800000003", helper.getPhoneNumber());
    }

    @Test
    public void missingNumberSendsNothing() {
        BaseActivity host = AccountTestSupport.host();
        // With a null number, Next shows no waiting dialog.
        VerifyNumberFragment f = verify(host, null);
        type(f, R.id.edtCode, "123456");
        click(f, R.id.btnNext);
        assertNull(host.getSupportFragmentManager().findFragmentByTag(WaitingDialog.class.getName()));
    }
}
