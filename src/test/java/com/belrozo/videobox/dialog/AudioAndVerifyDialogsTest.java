/*
 * Robolectric tests of the meeting screen's prompts: auto calling, audio connect, audio route
 * switching, fingerprint sign-in, phone verification and the video preview. Most tests open the
 * meeting screen through DialogTestSupport, show a dialog fragment, click its views, and read
 * ConfMgr state, or look up the dialog with shown(), which gives null once it is gone. System
 * services such as the audio manager, fingerprint manager, keyguard, connectivity and camera are
 * set up through Robolectric shadows. tearDown leaves the meeting and clears the camera info that
 * the preview test adds.
 */
package com.belrozo.videobox.dialog;

import static com.belrozo.videobox.dialog.DialogTestSupport.ME;
import static com.belrozo.videobox.dialog.DialogTestSupport.clickNegative;
import static com.belrozo.videobox.dialog.DialogTestSupport.idle;
import static com.belrozo.videobox.dialog.DialogTestSupport.meetingScreen;
import static com.belrozo.videobox.dialog.DialogTestSupport.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.hardware.Camera;
import android.hardware.fingerprint.FingerprintManager;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belrozo.videobox.ConfActivityNormal;
import com.belrozo.videobox.R;
import com.belrozo.videobox.SimpleActivity;
import com.belrozo.videobox.confapp.ConfMgr;
import com.belrozo.videobox.ptapp.CallInCountry;
import com.belrozo.videobox.ptapp.CallinInfo;
import com.belrozo.videobox.settings.CallMeSettings;
import com.belrozo.videobox.settings.SimpleMessageDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.AudioDeviceInfoBuilder;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowFingerprintManager;

import java.util.Collections;
import java.util.List;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.widget.WaitingDialog;

/** Audio, phone and camera prompts of the meeting screen. */
@RunWith(RobolectricTestRunner.class)
public class AudioAndVerifyDialogsTest {

    @After
    public void tearDown() {
        ConfMgr.getInstance().leaveConference();
        // The front camera added in the preview test is removed, so the next test starts without
        // it.
        ShadowCamera.clearCameraInfo();
    }

    @Test
    public void autoCallingShowsTheNumberAndCancelStopsTheCall() {
        ConfActivityNormal activity = meetingScreen(false);
        FragmentManager fm = activity.getSupportFragmentManager();

        // The number given is shown in the dialog, and the negative button marks the auto call as
        // cancelled.
        AutoCallingDialog.present(activity, "+15550100");
        Dialog dialog = shown(activity, AutoCallingDialog.class);
        assertEquals("+15550100", ((TextView) dialog.findViewById(R.id.txtPhoneNumber)).getText().toString());
        clickNegative(dialog);
        assertTrue(ConfMgr.getInstance().getConfDataHelper().isAutoCallCancelled());

        // Even with the shown flag already set, present still shows the dialog; dismissIfShowing
        // closes it and clears the flag.
        ConfMgr.getInstance().getConfDataHelper().setAutoCallingDialogShown(true);
        AutoCallingDialog.present(activity, "+15550100");
        shown(activity, AutoCallingDialog.class);
        AutoCallingDialog.dismissIfShowing(fm);
        assertNull(shown(activity, AutoCallingDialog.class));
        assertFalse(ConfMgr.getInstance().getConfDataHelper().isAutoCallingDialogShown());

        // With an empty number, whatever is shown must not be an AlertDialog; a null result also
        // passes this check.
        AutoCallingDialog.present(activity, "");
        assertFalse(shown(activity, AutoCallingDialog.class) instanceof AlertDialog);
    }

    @Test
    public void audioConnectRaisesTheHandAndClosesOnceAudioConnects() {
        ConfActivityNormal activity = meetingScreen(false);

        // While my audio is off, the title reads "Audio not connected"; raising the hand sets it
        // on me and closes the dialog once the looper runs.
        AudioConnectDialog.showDialog(activity, ME);
        Dialog dialog = shown(activity, AudioConnectDialog.class);
        assertEquals("Audio not connected", ((TextView) dialog.findViewById(R.id.txtTitle)).getText().toString());
        dialog.findViewById(R.id.btRaiseHand).performClick();
        idle();
        assertTrue(ConfMgr.getInstance().getMyself().isRaisedHand());
        assertNull(shown(activity, AudioConnectDialog.class));

        AudioConnectDialog.showDialog(activity, ME);
        shown(activity, AudioConnectDialog.class);
        // My audio turning on closes an open dialog without any click.
        ConfMgr.getInstance().onUserAudioChanged(ME, true);
        assertNull(shown(activity, AudioConnectDialog.class));

        // Shown again, now with audio on, the title reads "Audio connected", and cancel closes it.
        AudioConnectDialog.showDialog(activity, ME);
        dialog = shown(activity, AudioConnectDialog.class);
        assertEquals("Audio connected", ((TextView) dialog.findViewById(R.id.txtTitle)).getText().toString());
        dialog.findViewById(R.id.btCancel).performClick();
        assertNull(shown(activity, AudioConnectDialog.class));
    }

    @Test
    public void audioSwitchListsTheRoutesWithAHeadsetAndSwitchesOnATap() {
        ConfActivityNormal activity = meetingScreen(false);
        AudioSwitchDialog.show(activity.getSupportFragmentManager());
        // With no output devices set, the route dialog is not an AlertDialog.
        assertFalse(shown(activity, AudioSwitchDialog.class) instanceof AlertDialog);
        shown(activity, AudioSwitchDialog.class).dismiss();
        idle();

        AudioManager audioManager = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        AudioDeviceInfo wiredHeadset = AudioDeviceInfoBuilder.newBuilder().setType(AudioDeviceInfo.TYPE_WIRED_HEADSET).build();
        // With only a wired headset present, the list has 2 rows, and the headset is first.
        shadowOf(audioManager).setOutputDevices(List.of(wiredHeadset));
        RecyclerView wiredOnly = routeList(activity);
        assertEquals(2, wiredOnly.getChildCount());
        assertEquals("Wired headset", ((TextView) wiredOnly.getChildAt(0).findViewById(R.id.txtLabel)).getText().toString());
        shown(activity, AudioSwitchDialog.class).dismiss();
        idle();

        // Adding Bluetooth gives 3 rows in this order: Bluetooth, wired headset, then a row whose
        // left frame is visible.
        shadowOf(audioManager).setOutputDevices(List.of(wiredHeadset,
                AudioDeviceInfoBuilder.newBuilder().setType(AudioDeviceInfo.TYPE_BLUETOOTH_A2DP).build()));
        RecyclerView list = routeList(activity);
        assertEquals(3, list.getChildCount());
        assertTrue(((TextView) list.getChildAt(0).findViewById(R.id.txtLabel)).getText().toString().endsWith("(Bluetooth)"));
        assertEquals("Wired headset", ((TextView) list.getChildAt(1).findViewById(R.id.txtLabel)).getText().toString());
        assertEquals(View.VISIBLE, list.getChildAt(2).findViewById(R.id.fr_left).getVisibility());

        View wired = list.getChildAt(1);
        // The tap lands 5 pixels inside the wired row's top-left corner, as a down followed by an
        // up 10 ms later.
        float x = wired.getX() + 5;
        float y = wired.getY() + 5;
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 10, android.view.MotionEvent.ACTION_UP, x, y, 0));
        // After 300 ms of looper time the switch has happened, and the current audio type is
        // expected to be 2.
        DialogTestSupport.idleFor(300);
        assertEquals(2, com.belrozo.videobox.confapp.ConfUI.getInstance().getCurrentAudioType());

        ConfMgr.getInstance().leaveConference();
        // The output device list is emptied so the headset setup does not reach later code.
        shadowOf(audioManager).setOutputDevices(Collections.emptyList());
    }

    /**
     * Opens the route dialog and gives its list a 480-wide size, at most 800 high, then lays it
     * out, because a RecyclerView only creates its row views on layout.
     */
    private static RecyclerView routeList(ConfActivityNormal activity) {
        AudioSwitchDialog.show(activity.getSupportFragmentManager());
        RecyclerView list = shown(activity, AudioSwitchDialog.class).findViewById(R.id.recyclerView);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 480, 800);
        return list;
    }

    /** A sign-in screen that offers the fingerprint. */
    public static class FingerprintHost extends ZMActivity implements FingerprintAuthDialog.FingerprintCallback {
        int authenticated;
        int usePassword;

        @Override
        protected void onCreate(android.os.Bundle savedInstanceState) {
            // An AppCompat theme is set before super.onCreate so it is in place while the activity
            // is created.
            setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light);
            super.onCreate(savedInstanceState);
        }

        @Override
        public void onAuthenticated(FingerprintManager.AuthenticationResult result) {
            authenticated++;
        }

        @Override
        public void onUsePassword() {
            usePassword++;
        }
    }

    @Test
    public void fingerprintSignsInOrOffersThePasswordAfterAMismatch() {
        Context app = RuntimeEnvironment.getApplication();
        FingerprintHost host = Robolectric.buildActivity(FingerprintHost.class).setup().get();

        // Without the permission, the hardware, an enrolled fingerprint and a secure keyguard,
        // showDialog shows nothing.
        FingerprintAuthDialog.showDialog(host);
        assertNull(shown(host, FingerprintAuthDialog.class));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.USE_FINGERPRINT);
        FingerprintManager manager = (FingerprintManager) app.getSystemService(Context.FINGERPRINT_SERVICE);
        ShadowFingerprintManager fingerprints = Shadow.extract(manager);
        fingerprints.setIsHardwareDetected(true);
        // One enrolled fingerprint plus a secure keyguard is the setup under which the dialog
        // appears.
        fingerprints.setDefaultFingerprints(1);
        shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setIsKeyguardSecure(true);

        FingerprintAuthDialog.showDialog(host);
        Dialog dialog = shown(host, FingerprintAuthDialog.class);
        View password = dialog.findViewById(R.id.btn_enter_passwd);
        assertEquals(View.GONE, password.getVisibility());
        // A failed match turns the description into a red retry message and reveals the password
        // button, which is hidden at first.
        fingerprints.authenticationFails();
        TextView desc = dialog.findViewById(R.id.txtDesc);
        assertEquals("Fingerprint not recognized. Try again.", desc.getText().toString());
        assertEquals(Color.RED, desc.getCurrentTextColor());
        assertEquals(View.VISIBLE, password.getVisibility());
        // Choosing the password calls onUsePassword once and closes the dialog.
        password.performClick();
        idle();
        assertEquals(1, host.usePassword);
        assertNull(shown(host, FingerprintAuthDialog.class));

        FingerprintAuthDialog.showDialog(host);
        shown(host, FingerprintAuthDialog.class);
        // A successful match calls onAuthenticated once and closes the dialog.
        fingerprints.authenticationSucceeds();
        assertEquals(1, host.authenticated);
        assertNull(shown(host, FingerprintAuthDialog.class));
    }

    @Test
    public void phoneVerifyAsksForACodeAndVerifiesTheNumber() {
        ConfActivityNormal activity = meetingScreen(false);
        new PhoneVerifyDialog().show(activity.getSupportFragmentManager(), PhoneVerifyDialog.class.getName());
        Dialog dialog = shown(activity, PhoneVerifyDialog.class);
        // The country code button starts at "+86".
        assertEquals("+86", ((Button) dialog.findViewById(R.id.btnCountryCode)).getText().toString());

        ((TextView) dialog.findViewById(R.id.edtNumber)).setText("138 0013");
        // Asking for a code records the sent code in ConfMgr and shows a waiting dialog.
        dialog.findViewById(R.id.btnGetCode).performClick();
        idle();
        String code = ConfMgr.getInstance().getSentVerifyCode();
        assertNotNull(code);
        assertNotNull(shown(activity, WaitingDialog.class));
        // The waiting dialog is removed through its own fragment manager with commitNow, so it is
        // gone before the code is entered.
        activity.getSupportFragmentManager().findFragmentByTag(WaitingDialog.class.getName())
                .getParentFragmentManager().beginTransaction()
                .remove(activity.getSupportFragmentManager().findFragmentByTag(WaitingDialog.class.getName())).commitNow();

        ((TextView) dialog.findViewById(R.id.edtCode)).setText(code);
        dialog.findViewById(R.id.btnVerify).performClick();
        idle();
        assertTrue(ConfMgr.getInstance().isPhoneVerified());

        // Call-in data with one country is set up before the picker is opened.
        ConfMgr.getInstance().getConfContext().setCallinInfo(new CallinInfo(List.of(), List.of(
                new CallInCountry("GB", "+44", "United Kingdom", "+442071234567", "+44 20 7123 4567", 0))));
        dialog.findViewById(R.id.btnCountryCode).performClick();
        // The country button starts SimpleActivity hosting the picker fragment; the test then
        // sends the pick back to the dialog itself with request code 10000.
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(CallMeSettings.CountryPickerFragment.class.getName(), picker.getStringExtra(SimpleActivity.EXTRA_FRAGMENT_CLASS));
        Intent picked = new Intent().putExtra("countryCode", new CallMeSettings.CountryCode("44", "GB", "United Kingdom"));
        activity.getSupportFragmentManager().findFragmentByTag(PhoneVerifyDialog.class.getName())
                .onActivityResult(10000, Activity.RESULT_OK, picked);
        assertEquals("+44", ((Button) dialog.findViewById(R.id.btnCountryCode)).getText().toString());

        dialog.findViewById(R.id.btnClose).performClick();
        // Close disconnects the meeting; after dismissPhoneVerify the requested orientation is -1,
        // which is Android's unspecified orientation.
        assertFalse(ConfMgr.getInstance().isConfConnected());
        PhoneVerifyDialog.dismissPhoneVerify(activity, true);
        assertNull(shown(activity, PhoneVerifyDialog.class));
        assertEquals(-1, activity.getRequestedOrientation());
    }

    @Test
    public void phoneVerifyAnswersCloseTheSpinnersAWrongCodeSaysSoAndARightCodeClosesTheDialog() {
        ConfActivityNormal activity = meetingScreen(false);
        new PhoneVerifyDialog().show(activity.getSupportFragmentManager(), PhoneVerifyDialog.class.getName());
        Dialog dialog = shown(activity, PhoneVerifyDialog.class);
        ((TextView) dialog.findViewById(R.id.edtNumber)).setText("138 0013");
        dialog.findViewById(R.id.btnGetCode).performClick();
        // 100 ms of looper time is enough for the reply that closes the waiting dialog.
        DialogTestSupport.idleFor(100);
        assertNull(shown(activity, WaitingDialog.class));

        String code = ConfMgr.getInstance().getSentVerifyCode();
        ((TextView) dialog.findViewById(R.id.edtCode)).setText(code.equals("000000") ? "111111" : "000000");
        dialog.findViewById(R.id.btnVerify).performClick();
        DialogTestSupport.idleFor(100);
        // A wrong code shows this message and leaves the phone dialog open.
        assertEquals("The number could not be verified. Try again.",
                DialogTestSupport.message(shown(activity, SimpleMessageDialog.class)));
        assertNotNull(shown(activity, PhoneVerifyDialog.class));

        ((TextView) dialog.findViewById(R.id.edtCode)).setText(ConfMgr.getInstance().getSentVerifyCode());
        dialog.findViewById(R.id.btnVerify).performClick();
        DialogTestSupport.idleFor(100);
        assertNull(shown(activity, WaitingDialog.class));
        assertNull(shown(activity, PhoneVerifyDialog.class));
    }

    @Test
    public void phoneVerifyNeedsMoreThanFourDigitsAndASixCharacterCode() {
        ConfActivityNormal activity = meetingScreen(false);
        new PhoneVerifyDialog().show(activity.getSupportFragmentManager(), PhoneVerifyDialog.class.getName());
        Dialog dialog = shown(activity, PhoneVerifyDialog.class);
        TextView number = dialog.findViewById(R.id.edtNumber);
        TextView code = dialog.findViewById(R.id.edtCode);
        View getCode = dialog.findViewById(R.id.btnGetCode);
        View verify = dialog.findViewById(R.id.btnVerify);

        // Digits are counted, not characters: "12-34" has five characters but only four digits and
        // stays disabled, while "12-345" has five digits and is enabled.
        number.setText("12-34");
        assertFalse(getCode.isEnabled());
        number.setText("12-345");
        assertTrue(getCode.isEnabled());
        // The code must be six characters: five leave Verify disabled and six enable it.
        code.setText("12345");
        assertFalse(verify.isEnabled());
        code.setText("123456");
        assertTrue(verify.isEnabled());
        // Going back to four digits disables Verify too, so it needs a valid number as well as a
        // valid code.
        number.setText("1234");
        assertFalse(verify.isEnabled());
        assertFalse(getCode.isEnabled());

        number.setText("12345");
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo online = connectivity.getActiveNetworkInfo();
        // With no active network, asking for a code sends nothing new, so the recorded code does
        // not change.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        String sentBefore = ConfMgr.getInstance().getSentVerifyCode();
        getCode.performClick();
        idle();
        assertEquals(sentBefore, ConfMgr.getInstance().getSentVerifyCode());
        shadowOf(connectivity).setActiveNetworkInfo(online);

        // Once the meeting has been left, asking for a code shows a message dialog.
        ConfMgr.getInstance().leaveConference();
        getCode.performClick();
        assertNotNull(shown(activity, SimpleMessageDialog.class));
    }

    @Test
    public void previewJoinsWithOrWithoutVideoAndAsksForTheCameraOnce() {
        ConfActivityNormal activity = meetingScreen(false);
        FragmentManager fm = activity.getSupportFragmentManager();

        PreviewVideoFragment preview = new PreviewVideoFragment();
        preview.show(fm, "preview");
        Dialog dialog = shown(activity, "preview");
        // Turning on video without preview and then joining with video sets join-with-video to
        // TRUE, starts video, clears the need for a preview and closes the dialog.
        dialog.findViewById(R.id.optionTurnOnVideoWithoutPreview).performClick();
        dialog.findViewById(R.id.btnJoinWithVideo).performClick();
        idle();
        assertEquals(Boolean.TRUE, ConfMgr.getInstance().getJoinWithVideo());
        assertTrue(ConfMgr.getInstance().getVideoSessionMgr().isVideoStarted());
        assertFalse(ConfMgr.getInstance().getVideoSessionMgr().needPreviewVideoWhenStartMeeting());
        assertNull(shown(activity, "preview"));

        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        // A front camera is registered so the preview has a camera to ask for.
        ShadowCamera.addCameraInfo(0, front);
        preview = new PreviewVideoFragment();
        preview.show(fm, "preview");
        dialog = shown(activity, "preview");
        android.view.SurfaceHolder holder = ((android.view.SurfaceView) dialog.findViewById(R.id.svPreview)).getHolder();
        // The first surface change asks for the camera with request code 1017.
        preview.surfaceChanged(holder, 0, 640, 480);
        idle();
        Object asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(1017, shadowOf(activity).getLastRequestedPermission().requestCode);
        // A second surface change must not ask again: the last request is still the same object.
        preview.surfaceChanged(holder, 0, 640, 480);
        idle();
        assertTrue(asked == shadowOf(activity).getLastRequestedPermission());
        // Joining without video sets join-with-video to FALSE.
        dialog.findViewById(R.id.btnJoinWithoutVideo).performClick();
        idle();
        assertEquals(Boolean.FALSE, ConfMgr.getInstance().getJoinWithVideo());

        new PreviewVideoFragment().show(fm, "preview");
        // The leave button on a fresh preview disconnects the meeting.
        shown(activity, "preview").findViewById(R.id.btnLeave).performClick();
        assertFalse(ConfMgr.getInstance().isConfConnected());
    }
}
