/*
 * Drives dialog fragments and web page screens of the settings package inside Robolectric hosts. A
 * dialog is looked up by its class name as fragment tag after idling, so its show transaction has
 * been committed. Buttons are pressed on the AlertDialog and followed by another idle so work
 * posted by the click runs before any assertion. Screens opened for result are rebuilt from the
 * host's last started intent. Singletons such as the conference and the upgrade manager are reset
 * or stopped at the end of the tests that change them.
 */
package com.belrozo.videobox.settings;

import static com.belrozo.videobox.settings.AccountTestSupport.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import androidx.appcompat.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.ConfActivityNormal;
import com.belrozo.videobox.R;
import com.belrozo.videobox.confapp.ConfMgr;
import com.belrozo.videobox.upgrade.UpgradeManager;
import com.belrozo.videobox.util.MeetingLimitUtil;
import com.belrozo.videobox.util.WebLinkHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import us.zoom.androidlib.app.BaseActivity;

/** Rename, version update, update required, privacy, web page, rating, join domains, error queue. */
@RunWith(RobolectricTestRunner.class)
public class AccountDialogsTest {

    /**
     * Idles first so a pending show() has been committed. Throws NullPointerException when no
     * fragment carries that tag, and ClassCastException when the fragment is not a
     * ZMDialogFragment.
     */
    private static Dialog dialogOf(FragmentManager fm, Class<?> cls) {
        ScreenTestSupport.idle();
        return ((us.zoom.androidlib.app.ZMDialogFragment) fm.findFragmentByTag(cls.getName())).getDialog();
    }

    /**
     * which is a DialogInterface button constant. The cast requires an androidx AlertDialog.
     */
    private static void press(Dialog d, int which) {
        ((AlertDialog) d).getButton(which).performClick();
        ScreenTestSupport.idle();
    }

    @Test
    public void renameIgnoresAnEmptyNameAndTrimsTheNewOne() {
        // The meeting screen places user 1 in a conference, and the dialog is prefilled with that
        // user's current name.
        ConfActivityNormal screen = ScreenTestSupport.meetingScreen(true);
        // A null fragment manager must be accepted without throwing.
        ChangeScreenNameDialog.showForUser(null, 1);
        ChangeScreenNameDialog.showForUser(screen.getSupportFragmentManager(), 1);
        Dialog d = dialogOf(screen.getSupportFragmentManager(), ChangeScreenNameDialog.class);
        EditText name = d.findViewById(R.id.edtScreenName);
        assertEquals("Asha", name.getText().toString());
        // With an empty name, neither the positive button nor the GO action closes the dialog.
        name.setText("");
        press(d, DialogInterface.BUTTON_POSITIVE);
        name.onEditorAction(EditorInfo.IME_ACTION_GO);
        ScreenTestSupport.idle();
        assertTrue(d.isShowing());
        // Leading and trailing spaces are trimmed before the name is stored for user 1.
        name.setText("  Asha R ");
        name.onEditorAction(EditorInfo.IME_ACTION_GO);
        ScreenTestSupport.idle();
        assertEquals("Asha R", ConfMgr.getInstance().getUserById(1).getScreenName());
        // Resets the conference singleton for the tests that follow.
        ConfMgr.getInstance().leaveConference();
    }

    @Test
    public void versionUpdateOffersThenShowsTheDownload() {
        BaseActivity host = AccountTestSupport.host();
        // Storage permission is granted before the download is offered.
        shadowOf(host.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        UpgradeManager manager = UpgradeManager.getInstance(host);
        // A size of 1000 makes later byte counts read as percentages: 250 received shows 25.
        manager.setNewVersion("5.1", 1000);
        VersionUpdateFragment.newInstance("5.1", "Faster video", null).show(host.getSupportFragmentManager(), VersionUpdateFragment.class.getName());
        Dialog offer = dialogOf(host.getSupportFragmentManager(), VersionUpdateFragment.class);
        assertEquals("Faster video", ((TextView) offer.findViewById(R.id.txtNote)).getText().toString());
        press(offer, DialogInterface.BUTTON_POSITIVE);
        // Accepting the offer moves the manager to status 2. A finished download returns it to 0.
        assertEquals(2, manager.getStatus());

        // Reopening with a null note shows the download dialog in place of the offer.
        VersionUpdateFragment.show(host, null);
        Dialog download = dialogOf(host.getSupportFragmentManager(), VersionUpdateFragment.class);
        manager.receive(250);
        ScreenTestSupport.idle();
        assertEquals(25, ((ProgressBar) download.findViewById(R.id.down_pre)).getProgress());
        // 250 plus 750 reaches the full 1000, so the dialog is removed and the status goes back to
        // 0.
        manager.receive(750);
        ScreenTestSupport.idle();
        assertNull(host.getSupportFragmentManager().findFragmentByTag(VersionUpdateFragment.class.getName()));
        assertEquals(0, manager.getStatus());
    }

    @Test
    public void updateScreenUpdateStartsTheDownload() {
        UpgradeManager manager = UpgradeManager.getInstance(org.robolectric.RuntimeEnvironment.getApplication());
        manager.setNewVersion("5.3", 10);
        // The activity shows the update fragment during setup, so its button is pressed without
        // calling show().
        com.belrozo.videobox.UpdateDialogActivity host = org.robolectric.Robolectric.buildActivity(com.belrozo.videobox.UpdateDialogActivity.class).setup().get();
        press(dialogOf(host.getSupportFragmentManager(), VersionUpdateFragment.class), DialogInterface.BUTTON_POSITIVE);
        assertEquals(2, manager.getStatus());
        // Stops the download that the press started.
        manager.stopDownload(host);
    }

    @Test
    public void updateRequiredStartsTheDownload() {
        BaseActivity host = AccountTestSupport.host();
        UpgradeManager.getInstance(host).setNewVersion("5.2", 10);
        UpdateRequiredDialog.show(host.getSupportFragmentManager());
        press(dialogOf(host.getSupportFragmentManager(), UpdateRequiredDialog.class), DialogInterface.BUTTON_POSITIVE);
        // The required-update dialog starts the same download as the offer, reaching status 2.
        assertEquals(2, UpgradeManager.getInstance(host).getStatus());
        UpgradeManager.getInstance(host).stopDownload(host);
    }

    @Test
    public void privacyPolicyAndWebPageLoadTheirAddresses() {
        // A null fragment must be accepted without throwing.
        PrivacyPolicyFragment.showPrivacyPolicy(null);
        Fragment from = ScreenTestSupport.hostFragment();
        PrivacyPolicyFragment.showPrivacyPolicy(from);
        // The policy opens as a new screen, rebuilt from the host's last started-for-result
        // intent.
        Fragment policy = AccountTestSupport.started(from.requireActivity());
        WebView page = policy.requireView().findViewById(R.id.webviewPage);
        assertEquals(MeetingLimitUtil.getPrivacyPolicyUrl(), shadowOf(page).getLastLoadedUrl());
        // Back finishes the policy screen's activity.
        click(policy, R.id.btnBack);
        assertTrue(policy.requireActivity().isFinishing());

        // A link click opens the same web page screen and loads the given address.
        WebLinkHelper.onLinkClicked(from, "Terms", "https://meetings.example/terms");
        Fragment web = AccountTestSupport.started(from.requireActivity());
        assertEquals("https://meetings.example/terms",
                shadowOf((WebView) web.requireView().findViewById(R.id.webviewPage)).getLastLoadedUrl());
    }

    @Test
    public void ratingYesOpensTheStorePageAndNoDoesNothing() {
        BaseActivity host = AccountTestSupport.host();
        RateOnGooglePlayDialogFragment.show(host.getSupportFragmentManager());
        Dialog d = dialogOf(host.getSupportFragmentManager(), RateOnGooglePlayDialogFragment.class);
        // The rating dialog cannot be cancelled, so only its buttons close it.
        assertFalse(((RateOnGooglePlayDialogFragment) host.getSupportFragmentManager().findFragmentByTag(RateOnGooglePlayDialogFragment.class.getName())).isCancelable());
        press(d, DialogInterface.BUTTON_NEGATIVE);
        // The negative button starts no activity.
        assertNull(shadowOf(host).getNextStartedActivity());
        RateOnGooglePlayDialogFragment.show(host.getSupportFragmentManager());
        press(dialogOf(host.getSupportFragmentManager(), RateOnGooglePlayDialogFragment.class), DialogInterface.BUTTON_POSITIVE);
        Intent store = shadowOf(host).getNextStartedActivity();
        // The positive button opens the store details page for this app's package id.
        assertEquals("market://details?id=" + host.getPackageName(), store.getDataString());
    }

    /**
     * Clicks the domains panel child at viewIndex and returns the newest dialog Robolectric
     * recorded. Clicks that open no dialog return whatever dialog was shown last.
     */
    private static AlertDialog domainDialog(Fragment f, int viewIndex) {
        LinearLayout panel = f.requireView().findViewById(R.id.panleDomains);
        panel.getChildAt(viewIndex).performClick();
        ScreenTestSupport.idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void joinDomainsEditsDeletesAndSavesTheList() {
        Fragment from = ScreenTestSupport.hostFragment();
        // The saved result echoes 3 as the join user type. The domain list holds an empty entry
        // between its two semicolons.
        JoinDomainsFragment.launch(from, 5, 3, "a.example;;b.example");
        Fragment f = AccountTestSupport.started(from.requireActivity());
        LinearLayout panel = f.requireView().findViewById(R.id.panleDomains);
        // The two domains plus the empty entry give three rows.
        assertEquals(3, panel.getChildCount());

        AlertDialog edit = domainDialog(f, 0);
        EditText name = edit.findViewById(R.id.edtDomainName);
        // Text that is not a domain disables the positive button.
        name.setText("not a domain");
        assertFalse(edit.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
        name.setText("c.example");
        edit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The neutral button of the second row's dialog deletes that entry.
        domainDialog(f, 1).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        AlertDialog add = domainDialog(f, panel.getChildCount() - 1);
        ((EditText) add.findViewById(R.id.edtDomainName)).setText("d.example");
        add.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ScreenTestSupport.idle();

        click(f, R.id.btnSave);
        Activity screen = f.requireActivity();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        Intent result = shadowOf(screen).getResultIntent();
        assertEquals(3, result.getIntExtra("EXTRA_JOIN_USER_TYPE", 0));
        // Worked through: the first entry is edited to c.example, the second is deleted and
        // d.example is added, which saves as "c.example;d.example".
        assertEquals("c.example;d.example", result.getStringExtra("EXTRA_SPECIFIED_DOMAINS"));
    }

    @Test
    public void errorMessagesShowOneAfterAnotherThenFinish() {
        BaseActivity host = AccountTestSupport.host();
        // A null activity yields null and shows nothing.
        assertNull(ErrorConfirmDialog.show((BaseActivity) null, null));
        ErrorConfirmDialog.ErrorMessage first = new ErrorConfirmDialog.ErrorMessage("Oops", "First", 1);
        ErrorConfirmDialog.ErrorMessage second = new ErrorConfirmDialog.ErrorMessage(null, "Second", 2);
        // The second message waits 2000 ms, so the host finishes only after the looper is advanced
        // by 2 s.
        second.setDelayMillis(2000);
        ErrorConfirmDialog.newInstance(first, new ArrayList<>(Arrays.asList(second)))
                .show(host.getSupportFragmentManager(), ErrorConfirmDialog.class.getName());
        Dialog d = dialogOf(host.getSupportFragmentManager(), ErrorConfirmDialog.class);
        assertEquals("First", ((TextView) d.findViewById(R.id.msg)).getText().toString());
        // OK on the first message replaces it with the next queued message.
        d.findViewById(R.id.btnOK).performClick();
        d = dialogOf(host.getSupportFragmentManager(), ErrorConfirmDialog.class);
        assertEquals("Second", ((TextView) d.findViewById(R.id.msg)).getText().toString());
        assertFalse(host.isFinishing());
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(host.isFinishing());
    }
}
