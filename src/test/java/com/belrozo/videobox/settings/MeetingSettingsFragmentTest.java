/*
 * Checks the general meeting settings screen opened from a host fragment. Each toggle row writes
 * its setting through PTSettingHelper, the setting helper or Prefs, and a newly opened screen
 * shows the stored values. setUp initialises PTApp and resets auto-mute and auto-connect audio so
 * each test starts from the same values, and tearDown signs out and turns the robot stand setting
 * off. kubiReady signs in a profile with stand support, declares Bluetooth LE and the front
 * camera, grants fine location, sets Bluetooth on or off and starts the stand service, so the
 * stand row and its device list can be driven.
 */
package com.belrozo.videobox.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import org.robolectric.RuntimeEnvironment;

import com.belrozo.videobox.SimpleActivity;
import com.belrozo.videobox.kubi.KubiDevice;
import com.belrozo.videobox.kubi.KubiManager;
import com.belrozo.videobox.kubi.SettingMeetingKubiItem;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.PTSettingHelper;
import com.belrozo.videobox.ptapp.PTUserProfile;
import com.belrozo.videobox.util.Prefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

import us.zoom.videomeetings.R;

@RunWith(RobolectricTestRunner.class)
public class MeetingSettingsFragmentTest {

    @Before
    public void setUp() {
        PTApp.getInstance().initPTApp();
        // These settings are static and would otherwise carry values over from the previous test.
        PTSettingHelper.setAutoMuteMic(false);
        PTSettingHelper.setAutoConnectAudioType(0);
    }

    @After
    public void tearDown() {
        PTApp.getInstance().signOut();
        PTApp.getInstance().getSettingHelper().setKubiEnabled(false);
    }

    private static SimpleActivity open() {
        Fragment host = SettingsScreens.hostFragment();
        MeetingSettingsFragment.show(host);
        return SettingsScreens.openStarted(host.requireActivity());
    }

    private static boolean checked(SimpleActivity activity, int id) {
        return ((CheckedTextView) activity.findViewById(id)).isChecked();
    }

    @Test
    public void eachRowSavesWhatItShowsAndTheScreenShowsItAgain() {
        SimpleActivity activity = open();
        assertTrue(checked(activity, R.id.chkClosedCaption));
        assertFalse(checked(activity, R.id.chkShowTimer));
        // Without a signed-in profile that supports the stand, its panel is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.panelEnableKubiRobot).getVisibility());

        // Each click flips its row, so the join/leave tip, which is checked further down, ends
        // unchecked.
        activity.findViewById(R.id.optionAutoMuteMic).performClick();
        activity.findViewById(R.id.optionShowTimer).performClick();
        activity.findViewById(R.id.optionTurnOnVideoWithoutPreview).performClick();
        activity.findViewById(R.id.optionEnableDrivingMode).performClick();
        activity.findViewById(R.id.optionShowJoinLeaveTip).performClick();
        assertTrue(PTSettingHelper.isAutoMuteMic());
        // The timer setting lives in Prefs under "show_timer_enabled", with false as the default.
        assertTrue(Prefs.getBoolean2("show_timer_enabled", false));
        // Turning on video without preview stores preview as false, so the row and the setting run
        // opposite ways.
        assertFalse(PTSettingHelper.isShowVideoPreview());
        assertTrue(PTApp.getInstance().getSettingHelper().isDrivingModeEnabled());

        // A new screen reads back what the first one stored.
        SimpleActivity again = open();
        assertTrue(checked(again, R.id.chkAutoMuteMic));
        assertTrue(checked(again, R.id.chkShowTimer));
        assertTrue(checked(again, R.id.chkTurnOnVideoWithoutPreview));
        assertTrue(checked(again, R.id.chkEnableDrivingMode));
        assertFalse(checked(again, R.id.chkShowJoinLeaveTip));

        again.findViewById(R.id.btnBack).performClick();
        assertTrue(again.isFinishing());
    }

    @Test
    public void autoConnectRowOpensItsScreen() {
        SimpleActivity activity = open();
        activity.findViewById(R.id.optionAutoConnectAudio).performClick();
        SimpleActivity autoConnect = SettingsScreens.openStarted(activity);
        assertTrue(autoConnect.getFragment() instanceof AutoConnectAudioFragment);
    }

    /** Signed in with a robot stand supported, location granted, Bluetooth on or off. */
    private static KubiManager kubiReady(boolean bluetoothOn) {
        PTUserProfile profile = new PTUserProfile("u1", "Asha", "asha@school.example");
        profile.setKubiSupported(true);
        PTApp.getInstance().signIn(profile);
        android.app.Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FRONT, true);
        // Bluetooth LE, the front camera and fine location are all set up before the service
        // starts.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(bluetoothOn);
        KubiManager manager = KubiManager.getInstance(app);
        manager.startKubiService("test");
        return manager;
    }

    @Test
    public void enablingTheRobotStandScansAndConnectsTheStrongest() {
        KubiManager manager = kubiReady(true);
        // A signal of -40 is stronger than -70, and the stronger stand is expected first though it
        // is added second.
        KubiDevice near = new KubiDevice("Stand A", "00:01", -40);
        manager.getKubiService().addDeviceInRange(new KubiDevice("Stand B", "00:02", -70));
        manager.getKubiService().addDeviceInRange(near);

        SimpleActivity activity = open();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.panelEnableKubiRobot).getVisibility());
        activity.findViewById(R.id.optionEnableKubiRobot).performClick();
        assertTrue(PTApp.getInstance().getSettingHelper().isKubiEnabled());
        // Enabling the row from settings starts the service without auto-connect.
        assertFalse(manager.isAutoConnect());
        assertTrue(manager.getStartAction().endsWith("ACTION_START_KUBI_SERVICE_NO_AUTO_CONNECT"));

        // 1600 ms of looper time lets the scan results reach the list.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        ViewGroup list = activity.findViewById(R.id.panelKubisContainer);
        SettingMeetingKubiItem first = (SettingMeetingKubiItem) list.getChildAt(0);
        assertEquals(near, first.getKubiDevice());
        // The strongest stand heads the list with status 2, and both stands are listed.
        assertEquals(2, first.getKubiStatus());
        assertEquals(2, list.getChildCount());

        activity.findViewById(R.id.optionEnableKubiRobot).performClick();
        // Turning the row off again leaves the manager with no service.
        assertEquals(null, manager.getKubiService());
    }

    @Test
    public void withBluetoothOffTheAppTurnsItOnAndScansUntilAStandIsInReach() {
        KubiManager manager = kubiReady(false);
        SimpleActivity activity = open();
        activity.findViewById(R.id.optionEnableKubiRobot).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled());
        // The state-on broadcast is sent explicitly, then at most 20 tasks are run and the looper
        // must end idle, so work that keeps posting itself fails the test.
        activity.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        for (int i = 0; i < 20 && !looper.isIdle(); i++) {
            looper.runOneTask();
        }
        assertTrue(looper.isIdle());

        // Three seconds pass with no stand in reach; a stand added afterwards is still listed 1600
        // ms later.
        looper.idleFor(Duration.ofSeconds(3));
        KubiDevice stand = new KubiDevice("Stand A", "00:01", -40);
        manager.getKubiService().addDeviceInRange(stand);
        looper.idleFor(Duration.ofMillis(1600));
        SettingMeetingKubiItem item = (SettingMeetingKubiItem) ((ViewGroup) activity.findViewById(R.id.panelKubisContainer)).getChildAt(0);
        assertEquals(stand, item.getKubiDevice());
        assertEquals(2, item.getKubiStatus());
    }
}
