/*
 * Tests the settings home screen. The tests cover what it shows for the signed-in user and which
 * screen each row opens. They also cover how the screen reacts to signing out, how it shows as a
 * tip in a bubble anchored to a view, and the preferences behind the settings tip and the recorded
 * server version. openHome starts the screen from a BaseActivity and runs it from the started
 * intent. The rule signs out and clears the app key and the phone account after each test; the
 * tests set both.
 */
package com.belrozo.videobox.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.belrozo.videobox.SimpleActivity;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.SipAccountInfo;
import com.belrozo.videobox.sip.server.SipCallManager;
import com.belrozo.videobox.util.Prefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import app.res.R;
import us.zoom.androidlib.app.BaseActivity;
import us.zoom.androidlib.util.UiUtil;
import us.zoom.androidlib.widget.AnchoredView;

@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {

    @org.junit.Rule
    public final org.junit.rules.TestRule signOut = NotifyTestSupport.signOutAfter();

    private static BaseActivity host() {
        return Robolectric.buildActivity(BaseActivity.class).setup().get();
    }

    private static SimpleActivity openHome(boolean dismissOnSignout) {
        BaseActivity host = host();
        // The boolean decides what signing out does to this screen: with true the screen closes,
        // and with false it stays open and shows About instead.
        SettingsFragment.showInActivity(host, 7, dismissOnSignout);
        return SettingsScreens.openStarted(host);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void homeShowsTheUserAndItsRowsOpenTheirScreens() {
        NotifyTestSupport.signIn();
        // An app key, a phone account and zero calls make the phone row visible; with one call in
        // progress it is hidden, as checked at the end.
        PTApp.getInstance().setAppKey("key");
        SipCallManager.getInstance().setSipAccountInfo(new SipAccountInfo("1", "650"));
        SipCallManager.getInstance().setCallCount(0);
        SimpleActivity screen = openHome(false);
        assertEquals("Asha Rao", ((TextView) screen.findViewById(R.id.txtDisplayName)).getText().toString());
        assertEquals("asha@school.example", ((TextView) screen.findViewById(R.id.txtEmail)).getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.panelIntergreatedPhone).getVisibility());
        // No photo: the initial on its coloured circle shows.
        View avatar = screen.findViewById(R.id.avatarView);
        // The avatar is measured and laid out by hand at 48×48 px so that draw has a size, and
        // native graphics mode gives real pixels; the pixel at (24, 4), near the top centre, must
        // be fully opaque.
        avatar.measure(View.MeasureSpec.makeMeasureSpec(48, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(48, View.MeasureSpec.EXACTLY));
        avatar.layout(0, 0, 48, 48);
        Bitmap drawn = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
        avatar.draw(new Canvas(drawn));
        assertEquals(255, Color.alpha(drawn.getPixel(24, 4)));

        // The three arrays pair by index. Where the class is null, the target is checked by its
        // name under this package; for example, optionPhoneNumber expects
        // "com.belrozo.videobox.settings.ContactSettingsFragment".
        int[] rows = {R.id.btnChats, R.id.btnMeeting, R.id.optionPhoneNumber, R.id.btnAbout, R.id.optionMMProfile, R.id.optionIntergreatedPhone};
        Class<?>[] screens = {NotificationSettingsFragment.class, MeetingSettingsFragment.class, null, AboutFragment.class, AvatarFragment.class, null};
        String[] byName = {null, null, "ContactSettingsFragment", null, null, "SipIntegratedPhoneFragment"};
        for (int i = 0; i < rows.length; i++) {
            NotifyTestSupport.click(screen, rows[i]);
            String opened = NotifyTestSupport.nextScreen(screen);
            assertEquals(screens[i] != null ? screens[i].getName() : "com.belrozo.videobox.settings." + byName[i], opened);
        }
        // By this point a positive time has been stored under this key.
        assertTrue(Prefs.getLong2("last_show_set_profile_time", 0) > 0);

        SipCallManager.getInstance().setCallCount(1);
        SimpleActivity busy = openHome(false);
        assertEquals(View.GONE, busy.findViewById(R.id.panelIntergreatedPhone).getVisibility());
        // The rule does not reset the call count, so it is set back to 0 here.
        SipCallManager.getInstance().setCallCount(0);
    }

    @Test
    public void signingOutShowsAboutOrClosesTheScreen() {
        NotifyTestSupport.signIn();
        SimpleActivity kept = openHome(false);
        // Two homes are open at once, one kept and one dismissed on sign-out; signing out finishes
        // only the dismissed one.
        SimpleActivity dismissed = openHome(true);
        PTApp.getInstance().signOut();
        assertTrue(dismissed.isFinishing());
        // onResume is called by hand and the looper is idled, so the kept screen reacts to the
        // sign-out by hiding Chats and holding an About fragment.
        kept.getFragment().onResume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, kept.findViewById(R.id.panelChats).getVisibility());
        SettingsFragment home = (SettingsFragment) kept.getFragment();
        assertNotNull(AboutFragment.findInFragment(home));
        assertFalse(kept.isFinishing());
    }

    @Test
    public void shownAsATipItSitsInABubbleAnchoredToItsView() {
        NotifyTestSupport.signIn();
        BaseActivity host = host();
        View anchor = new View(host);
        anchor.setId(View.generateViewId());
        host.setContentView(anchor);
        SettingsFragment.show(host.getSupportFragmentManager(), anchor.getId());
        shadowOf(Looper.getMainLooper()).idle();
        // A second show for the same anchor must not add a second fragment, so only one remains.
        SettingsFragment.show(host.getSupportFragmentManager(), anchor.getId());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, host.getSupportFragmentManager().getFragments().size());

        SettingsFragment tip = SettingsFragment.findSettingsFragment(host.getSupportFragmentManager());
        assertTrue(tip.isShowAsTip());
        AnchoredView bubble = (AnchoredView) tip.getView().getParent();
        assertEquals(anchor, bubble.getAnchor());
        // The expected bubble width is 500 dp converted to pixels, capped at the display width.
        int width = Math.min(UiUtil.dip2px(host, 500), UiUtil.getDisplayWidth(host));
        assertEquals(width, tip.getView().getLayoutParams().width);
        // As a tip, the screen has no back button, and it sits in a dialog that is showing.
        assertEquals(View.GONE, tip.getView().findViewById(R.id.btnBack).getVisibility());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        // finishSettings removes the tip fragment, so looking it up afterwards returns null.
        tip.finishSettings();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(SettingsFragment.findSettingsFragment(host.getSupportFragmentManager()));
    }

    @Test
    public void tipAndServerVersionPreferences() {
        NotifyTestSupport.signIn();
        // With a null context, no tip is shown.
        assertFalse(SettingsFragment.shouldShowSettingsTip(null));
        // Once the tip is marked shown, no tip appears; after signing out and setting the stored
        // mark time back to 0, it appears again.
        SettingsFragment.markNewTipShown();
        assertFalse(SettingsFragment.shouldShowSettingsTip(host()));
        PTApp.getInstance().signOut();
        Prefs.putLong("last_clear_new_tip_on_settings_tab_time", 0);
        assertTrue(SettingsFragment.shouldShowSettingsTip(host()));

        PTApp.getInstance().setVersionOnServer("9.9");
        // Records the server version "9.9" and the time at which it was recorded.
        SettingsFragment.recordServerVersion();
        long first = Prefs.getLong2("last_get_new_version_notification_time", 0);
        assertEquals("9.9", Prefs.getString2("new_version_on_server", null));
        // The stored time is moved one second back, and a second call with the same version leaves
        // that moved time as it is.
        Prefs.putLong("last_get_new_version_notification_time", first - 1000);
        SettingsFragment.recordServerVersion();
        assertEquals(first - 1000, Prefs.getLong2("last_get_new_version_notification_time", 0));
    }
}
