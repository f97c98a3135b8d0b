/*
 * Tests the auto-connect-audio option reached from the meeting settings. openSettings shows
 * MeetingSettingsFragment from a host fragment and opens the activity it started; openAutoConnect
 * taps the option row and opens the next started screen. The choice is stored only when the screen
 * is left with back, after which PTSettingHelper's stored type and the settings summary both
 * reflect it. setUp resets the type to 0, so every test starts from the "Off" summary.
 */
package com.belrozo.videobox.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.belrozo.videobox.SimpleActivity;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.PTSettingHelper;
import com.belrozo.videobox.util.Prefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.ui.drawable.R;

@RunWith(RobolectricTestRunner.class)
public class AutoConnectAudioFragmentTest {

    @Before
    public void setUp() {
        PTApp.getInstance().initPTApp();
        PTSettingHelper.setAutoConnectAudioType(0);
    }

    private static SimpleActivity openSettings() {
        Fragment host = SettingsScreens.hostFragment();
        MeetingSettingsFragment.show(host);
        return SettingsScreens.openStarted(host.requireActivity());
    }

    private static SimpleActivity openAutoConnect(SimpleActivity settings) {
        // Tapping the row only records a started activity; openStarted is what builds the screen
        // that the test then drives.
        settings.findViewById(R.id.optionAutoConnectAudio).performClick();
        return SettingsScreens.openStarted(settings);
    }

    @Test
    public void choiceIsSavedOnBackAndShownBySettings() {
        SimpleActivity settings = openSettings();
        assertEquals("Off", ((TextView) settings.findViewById(R.id.txtAutoConnectAudioSelection)).getText().toString());
        SimpleActivity screen = openAutoConnect(settings);
        // Tapping the internet panel moves the check mark from off to internet, but nothing is
        // stored yet; the stored type is checked only after back.
        screen.findViewById(R.id.panel_internet).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.img_internet).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.img_off).getVisibility());

        // Back stores type 1, which isAutoConnectInternet reports as true, and a settings screen
        // opened afresh shows "Use Internet".
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
        assertEquals(1, PTSettingHelper.getAutoConnectAudioType());
        assertTrue(PTApp.getInstance().getSettingHelper().isAutoConnectInternet());
        assertEquals("Use Internet",
                ((TextView) openSettings().findViewById(R.id.txtAutoConnectAudioSelection)).getText().toString());
    }

    @Test
    public void callMeWithoutNumberAsksForOneAndStays() {
        // With no stored call-me number, choosing call-me also starts CallOutNumberFragment so the
        // user can enter one.
        Prefs.remove("callme.phone_number");
        SimpleActivity screen = openAutoConnect(openSettings());
        screen.findViewById(R.id.panel_call_me).performClick();
        SimpleActivity numberScreen = SettingsScreens.openStarted(screen);
        assertTrue(numberScreen.getFragment() instanceof CallOutNumberFragment);

        // While no number is stored, back shows an alert and leaves the screen open. Once a number
        // is in Prefs, back finishes the screen and stores type 2, which is not the internet mode.
        screen.onBackPressed();
        Dialog alert = ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        assertFalse(screen.isFinishing());

        Prefs.putString("callme.phone_number", "2015550123");
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
        assertEquals(2, PTSettingHelper.getAutoConnectAudioType());
        assertFalse(PTApp.getInstance().getSettingHelper().isAutoConnectInternet());
    }
}
