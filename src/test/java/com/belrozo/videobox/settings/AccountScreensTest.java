/*
 * Drives the account screens through PTApp, whose calls answer later; awaitAnswer lets the reply
 * arrive before the screen is checked. Submit buttons stay disabled until validation passes: email
 * form, names, terms, and matching passwords where asked. PTApp keeps one mailed code per address.
 * Sign up and the forgotten-password request create the code, and a successful reset or activation
 * clears it to null. A finished flow either starts FragmentHelper or finishes its activity.
 */
package com.belrozo.videobox.settings;

import static com.belrozo.videobox.settings.AccountTestSupport.click;
import static com.belrozo.videobox.settings.AccountTestSupport.enabled;
import static com.belrozo.videobox.settings.AccountTestSupport.shown;
import static com.belrozo.videobox.settings.AccountTestSupport.text;
import static com.belrozo.videobox.settings.AccountTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.belrozo.videobox.FragmentHelper;
import com.belrozo.videobox.R;
import com.belrozo.videobox.ptapp.PTApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import us.zoom.androidlib.app.BaseActivity;
import us.zoom.androidlib.widget.WaitingDialog;

/** Sign up, forgotten password, reset and activation against the account service. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {

    /**
     * Idles after show() so the fragment is attached before the lookup by its class-name tag.
     */
    private static SignupFragment signup(BaseActivity host) {
        SignupFragment.show(host);
        ScreenTestSupport.idle();
        return (SignupFragment) host.getSupportFragmentManager().findFragmentByTag(SignupFragment.class.getName());
    }

    /**
     * Sets the email and both names. Accepting the terms is left to the caller.
     */
    private static void fillSignup(SignupFragment f, String email) {
        type(f, R.id.edtEmail, email);
        type(f, R.id.edtFirstName, "Asha");
        type(f, R.id.edtLastName, "Rao");
    }

    @Test
    public void signupWaitsForTheServiceThenOffersResendAndSignIn() {
        BaseActivity host = AccountTestSupport.host();
        SignupFragment f = signup(host);
        fillSignup(f, "asha@school.example");
        // Valid fields alone are not enough: the button is enabled only once the terms box is
        // checked.
        assertFalse(enabled(f, R.id.btnSignup));
        click(f, R.id.chkAcceptTerms);
        assertTrue(enabled(f, R.id.btnSignup));

        f.requireView().findViewById(R.id.btnSignup).performClick();
        // The waiting panel shows until the service answers, then the success panel shows with the
        // email.
        assertTrue(shown(f, R.id.panelWaiting));
        ScreenTestSupport.awaitAnswer();
        assertTrue(shown(f, R.id.panelSuccess));
        assertEquals("asha@school.example", text(f, R.id.txtEmail));
        assertNotNull(PTApp.getInstance().getMailedCode("asha@school.example"));

        // Resending runs the same waiting-then-success cycle.
        click(f, R.id.btnResendActiveEmail);
        assertTrue(shown(f, R.id.panelWaiting));
        ScreenTestSupport.awaitAnswer();
        assertTrue(shown(f, R.id.panelSuccess));

        // Sign in starts FragmentHelper.
        click(f, R.id.btnSignIn);
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(FragmentHelper.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void emailNamesAndTermsGateSignup() {
        SignupFragment f = signup(AccountTestSupport.host());
        click(f, R.id.chkAcceptTerms);
        // "asha@school" is rejected as an email even with the terms accepted and both names
        // filled.
        fillSignup(f, "asha@school");
        assertFalse(enabled(f, R.id.btnSignup));
        fillSignup(f, "asha@school.example");
        // An empty last name also keeps the button disabled.
        type(f, R.id.edtLastName, "");
        assertFalse(enabled(f, R.id.btnSignup));
        type(f, R.id.edtLastName, "Rao");
        assertTrue(enabled(f, R.id.btnSignup));
    }

    @Test
    public void forgotPasswordSendsOnlyForAValidEmailAndClosesTheWait() {
        BaseActivity host = AccountTestSupport.host();
        ForgotPasswordFragment.show(host);
        ScreenTestSupport.idle();
        ForgotPasswordFragment f = (ForgotPasswordFragment) host.getSupportFragmentManager().findFragmentByTag(ForgotPasswordFragment.class.getName());
        type(f, R.id.edtEmail, "nobody@");
        assertFalse(enabled(f, R.id.btnSendEmail));
        type(f, R.id.edtEmail, "nobody@school.example");
        click(f, R.id.btnSendEmail);
        // A waiting dialog stays up while the request is out. After the answer it is replaced by a
        // simple message dialog.
        assertNotNull(host.getSupportFragmentManager().findFragmentByTag(WaitingDialog.class.getName()));
        ScreenTestSupport.awaitAnswer();
        assertNull(host.getSupportFragmentManager().findFragmentByTag(WaitingDialog.class.getName()));
        assertNotNull(host.getSupportFragmentManager().findFragmentByTag(SimpleMessageDialog.class.getName()));
    }

    @Test
    public void resetNeedsMatchingPasswordsAndTheMailedCode() {
        // Creates the account and a mailed code through PTApp before the screen opens, so the
        // reset has a valid code.
        PTApp.getInstance().signup("Ravi", "Iyer", "ravi@school.example", null);
        PTApp.getInstance().requestForgotPassword("ravi@school.example");
        ScreenTestSupport.awaitAnswer();
        BaseActivity host = AccountTestSupport.host();
        ResetPasswordFragment.show(host, "ravi", "ravi@school.example", PTApp.getInstance().getMailedCode("ravi@school.example"));
        ScreenTestSupport.idle();
        ResetPasswordFragment f = (ResetPasswordFragment) host.getSupportFragmentManager().findFragmentByTag(ResetPasswordFragment.class.getName());
        assertEquals("ravi@school.example", text(f, R.id.edtEmail));
        type(f, R.id.edtPassword, "one");
        type(f, R.id.edtVerifyPassword, "two");
        // Mismatched passwords show the error text.
        click(f, R.id.btnOK);
        assertTrue(shown(f, R.id.txtError));

        type(f, R.id.edtVerifyPassword, "one");
        click(f, R.id.btnOK);
        ScreenTestSupport.awaitAnswer();
        // A successful reset clears the mailed code and opens FragmentHelper.
        assertNull(PTApp.getInstance().getMailedCode("ravi@school.example"));
        assertEquals(FragmentHelper.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void setPasswordActivatesWithTrimmedNamesOnly() {
        PTApp.getInstance().signup("Mira", "Das", "mira@school.example", null);
        ScreenTestSupport.awaitAnswer();
        BaseActivity host = AccountTestSupport.host();
        // The last name is a single space, which counts as empty: OK stays disabled until a real
        // last name is typed.
        SetPasswordDialog.start(host, "Mira", " ", "mira@school.example", PTApp.getInstance().getMailedCode("mira@school.example"));
        SetPasswordDialog f = AccountTestSupport.started(host);
        type(f, R.id.edtPassword, "pw");
        type(f, R.id.edtVerifyPassword, "pw");
        assertFalse(enabled(f, R.id.btnOK));
        type(f, R.id.edtLastName, "Das");
        type(f, R.id.edtVerifyPassword, "pw");
        assertTrue(enabled(f, R.id.btnOK));
        click(f, R.id.btnOK);
        // The waiting dialog is looked up in the fragment's parent manager.
        assertNotNull(f.getParentFragmentManager().findFragmentByTag(WaitingDialog.class.getName()));
        ScreenTestSupport.awaitAnswer();
        assertNull(PTApp.getInstance().getMailedCode("mira@school.example"));
        // Activation clears the mailed code and finishes the screen's activity.
        assertTrue(f.requireActivity().isFinishing());
    }
}
