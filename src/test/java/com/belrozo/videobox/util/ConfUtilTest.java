/*
 * Runs ConfUtil against the conference engine's ConfMgr singleton and a ConfActivityNormal that
 * Robolectric builds before each test. Tests join conference 777 as user ME with chosen role bits,
 * then drive ConfUtil and check ConfMgr state, started intents, dialogs found by class-name tags,
 * and PT status events. A PTUI listener records each status event as its code with the two halves
 * of the value. tearDown removes that listener, leaves the conference, clears the call-me and
 * dialing-out flags and destroys the activity, because all of these outlive a single test.
 * Settings and Prefs entries that a test writes are removed in finally blocks for the same reason.
 */
package com.belrozo.videobox.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.belrozo.videobox.ConfActivityNormal;
import com.belrozo.videobox.MeetingSession;
import com.belrozo.videobox.R;
import com.belrozo.videobox.SimpleActivity;
import com.belrozo.videobox.conf.ConfEvent;
import com.belrozo.videobox.conf.ConfTimingConfig;
import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.ConfMgr;
import com.belrozo.videobox.confapp.ConfUI;
import com.belrozo.videobox.confapp.constant.ConfIntentActions;
import com.belrozo.videobox.dialog.AudioConnectDialog;
import com.belrozo.videobox.dialog.AutoCallingDialog;
import com.belrozo.videobox.ptapp.CallInCountry;
import com.belrozo.videobox.ptapp.CallinCountryList;
import com.belrozo.videobox.ptapp.PTSettingHelper;
import com.belrozo.videobox.ptapp.PTUI;
import com.belrozo.videobox.settings.CallMeLauncher;
import com.belrozo.videobox.settings.CallMeSettings;
import com.belrozo.videobox.settings.ChatOpener;
import com.belrozo.videobox.settings.NetworkAlertDialog;
import com.belrozo.videobox.stats.MeetingJoinHelper;
import com.belrozo.videobox.view.ConfToolbar;
import com.belrozo.videobox.view.PListView.ParticipantGroup;
import com.belrozo.videobox.view.PhoneListItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * ConfUtil's navigation, participant list, audio and call me, and
 * state and rights, run against the conference engine stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ConfUtilTest {

    /**
     * The local user's id in every join.
     */
    private static final long ME = 1;
    private ActivityController<ConfActivityNormal> controller;
    private ConfActivityNormal activity;
    /**
     * Each entry reads status:high:low, so a test can compare whole event lists.
     */
    private final List<String> ptEvents = new ArrayList<>();
    private final PTUI.PTUIListener ptListener = new PTUI.PTUIListener() {
        @Override
        public void onCallEvent(int event) {
        }

        @Override
        public void onFlagChanged(boolean flag) {
        }

        @Override
        public void onStatusChanged(int status, long value) {
            // Splits the long into its high 32 bits, by an arithmetic shift, and its low 32 bits,
            // by an int cast, which shows a low half with all bits set as -1.
            ptEvents.add(status + ":" + (value >> 32) + ":" + (int) value);
        }

        @Override
        public void onStatusEvent(int event, long result) {
        }
    };

    @Before
    public void setUp() {
        // setup takes the activity through create, start and resume, so dialogs can be added to
        // its fragment manager.
        controller = Robolectric.buildActivity(ConfActivityNormal.class).setup();
        activity = controller.get();
        PTUI.getInstance().addPTUIListener(ptListener);
    }

    @After
    public void tearDown() {
        PTUI.getInstance().removePTUIListener(ptListener);
        ConfMgr.getInstance().leaveConference();
        ConfMgr.getInstance().getAudioControlState().setCallMeActive(false);
        ConfMgr.getInstance().getAudioControlState().setDialingOut(false);
        controller.destroy();
    }

    /**
     * Joins conference 777 as ME with the given role bits and returns the shared ConfMgr for
     * further setup.
     */
    private static ConfMgr join(int myRoles) {
        ConfMgr mgr = ConfMgr.getInstance();
        mgr.joinConference(777L, false, new CmmUser(ME, "Me", "me@school.example", myRoles));
        return mgr;
    }

    // Navigation.

    @Test
    public void returnToConfStartsTheConfiguredMeetingScreen() {
        // The counter is static and other tests may change it, so the check is relative to the
        // value read here.
        int before = MeetingJoinHelper.getReturnToConfCount();
        Context app = MeetingSession.getGlobalContext();

        ConfUtil.returnToConf(app);

        // Started from the application context, so the intent needs FLAG_ACTIVITY_NEW_TASK.
        Intent started = shadowOf((android.app.Application) app).getNextStartedActivity();
        assertEquals(ConfActivityNormal.class.getName(), started.getComponent().getClassName());
        assertEquals(ConfIntentActions.ACTION_RETURN_TO_CONF, started.getAction());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertEquals(before + 1, MeetingJoinHelper.getReturnToConfCount());
    }

    @Test
    public void confActivityClassFallsBackWhenTheConfiguredClassIsMissing() {
        Context app = MeetingSession.getGlobalContext();
        assertSame(ConfActivityNormal.class, ConfUtil.getConfActivityClass(app));

        Resources real = app.getResources();
        // Every string lookup returns a class name that does not exist, which makes
        // getConfActivityClass fall back to ConfActivityNormal.
        Context broken = new ContextWrapper(app) {
            @Override
            public Resources getResources() {
                return new Resources(real.getAssets(), real.getDisplayMetrics(), real.getConfiguration()) {
                    @Override
                    public String getString(int id) {
                        return "com.example.NoSuchActivity";
                    }
                };
            }
        };
        assertSame(ConfActivityNormal.class, ConfUtil.getConfActivityClass(broken));
    }

    @Test
    public void closeAndLeaveConfLeavesOnlyWithAnActivity() {
        ConfMgr mgr = join(CmmUser.ROLE_HOST);

        // With a null activity nothing happens and the meeting stays connected.
        ConfUtil.closeAndLeaveConf(null);
        assertTrue(mgr.isConfConnected());

        ConfUtil.leaveConference(activity);
        assertFalse(mgr.isConfConnected());
    }

    @Test
    public void showJoinErrorReportsTheErrorAndLeaves() {
        ConfMgr mgr = join(0);

        // Idling lets the posted status event reach ptListener.
        ConfUtil.showJoinError(activity, 9);
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(mgr.isConfConnected());
        // Code 9 sends the context's extra detail (0 here) with the event.
        assertEquals(List.of(ConfEvent.SHOW_JOIN_ERROR.ordinal() + ":9:0"), ptEvents);
        // Join error 9 maps to 10, and 2 maps to 29.
        assertEquals(10, ConfUtil.mapJoinErrorCode(9));
        assertEquals(29, ConfUtil.mapJoinErrorCode(2));
    }

    @Test
    public void showJoinErrorCode10LeavesWithoutDetail() {
        ConfMgr mgr = join(0);

        ConfUtil.showJoinError(activity, 10);
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(mgr.isConfConnected());
        // For code 10, the low half is -1, with all bits set, instead of a detail.
        assertEquals(List.of(ConfEvent.SHOW_JOIN_ERROR.ordinal() + ":10:-1"), ptEvents);
    }

    @Test
    public void checkNetworkAlertsWhenOffline() {
        ConnectivityManager connectivity = (ConnectivityManager) MeetingSession.getGlobalContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network makes the device count as offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);

        // Returns false and shows NetworkAlertDialog through the fragment's manager, which belongs
        // to the activity.
        assertFalse(ConfUtil.checkNetworkAndAlert(hostFragment()));
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag(NetworkAlertDialog.class.getName()));
    }

    @Test
    public void launchCallWithCodeOpensChatUnlessTheAppHidesIt() {
        ConfMgr mgr = join(0);

        // Code 0 starts a SimpleActivity whose intent names ChatOpener.
        ConfUtil.launchCallWithCode(activity, 0);
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(SimpleActivity.class.getName(), chat.getComponent().getClassName());
        assertTrue(chat.toUri(0).contains(ChatOpener.class.getName()));

        // A private chat needs private chat on.
        mgr.getConfContext().getAppContextParams().putBoolean("private_chat_off", true);
        // With private chat off, code 2 starts nothing.
        ConfUtil.launchCallWithCode(activity, 2);
        assertNull(shadowOf(activity).getNextStartedActivity());

        // This app setting blocks even code 0; it is removed in finally because Prefs outlive the
        // test.
        Prefs.putBoolean("sdk_no_chat", true);
        try {
            ConfUtil.launchCallWithCode(activity, 0);
            assertNull(shadowOf(activity).getNextStartedActivity());
        } finally {
            Prefs.removeAll("sdk_no_chat");
        }
    }

    // Order and page the participant list.

    @Test
    public void participantsAreGroupedAndPagedInGroupOrder() {
        ConfMgr mgr = join(0);
        mgr.onUserJoined(new CmmUser(2, "Host", "h@school.example", CmmUser.ROLE_HOST));
        mgr.onUserJoined(new CmmUser(3, "Caller", "c@school.example", CmmUser.ROLE_PHONE_ONLY));
        // Thirty pupils with ids 10 to 39 and no email.
        for (long id = 10; id < 40; id++) {
            mgr.onUserJoined(new CmmUser(id, "Pupil " + id, null, 0));
        }
        HashMap<String, List<PhoneListItem>> groups = new HashMap<>();
        // Grouped in join order: self, the host, then the phone-only caller, who lands in
        // UnmuteAudio.
        for (long id : new long[] {ME, 2, 3}) {
            PhoneListItem item = new PhoneListItem(mgr.getUserById(id));
            ConfUtil.groupParticipantIntoList(item, item.user, ConfUI.getInstance(), groups, mgr.getConfStatus());
        }
        for (long id = 10; id < 40; id++) {
            PhoneListItem item = new PhoneListItem(mgr.getUserById(id));
            ConfUtil.groupParticipantIntoList(item, item.user, ConfUI.getInstance(), groups, mgr.getConfStatus());
        }

        assertEquals(1, groups.get(ParticipantGroup.MySelf.name()).size());
        assertEquals(1, groups.get(ParticipantGroup.Host.name()).size());
        assertEquals(1, groups.get(ParticipantGroup.UnmuteAudio.name()).size());
        assertEquals(30, groups.get(ParticipantGroup.Others.name()).size());

        List<PhoneListItem> firstPage = new ArrayList<>();
        List<PhoneListItem> rest = new ArrayList<>();
        // With a first page size of N, the first page holds ME, 2, 3 and then ids 10 to N + 6, and
        // the rest starts at id N + 7, which is 10 + N - 3.
        ConfUtil.splitParticipantsByPage(groups, firstPage, rest);

        assertEquals(ConfTimingConfig.PLIST_FIRST_PAGE_SIZE, firstPage.size());
        assertEquals(33 - ConfTimingConfig.PLIST_FIRST_PAGE_SIZE, rest.size());
        assertEquals(ME, firstPage.get(0).userId);
        assertEquals(2, firstPage.get(1).userId);
        assertEquals(3, firstPage.get(2).userId);
        assertEquals(10, firstPage.get(3).userId);
        assertEquals(10 + ConfTimingConfig.PLIST_FIRST_PAGE_SIZE - 3, rest.get(0).userId);
    }

    @Test
    public void groupIndexFollowsTheGroupPriority() {
        ConfMgr mgr = join(0);
        mgr.onUserJoined(new CmmUser(2, "Host", null, CmmUser.ROLE_HOST));
        mgr.onUserJoined(new CmmUser(3, "Cohost", null, CmmUser.ROLE_COHOST));
        mgr.onUserJoined(new CmmUser(4, "Interpreter", null, CmmUser.ROLE_INTERPRETER));
        mgr.onUserJoined(new CmmUser(5, "Pupil", null, 0));

        // The index is the ordinal of the group enum.
        assertEquals(ParticipantGroup.MySelf.ordinal(), ConfUtil.getParticipantGroupIndex(new PhoneListItem(mgr.getMyself())));
        assertEquals(ParticipantGroup.Host.ordinal(), ConfUtil.getParticipantGroupIndex(new PhoneListItem(mgr.getUserById(2))));
        assertEquals(ParticipantGroup.Cohost.ordinal(), ConfUtil.getParticipantGroupIndex(new PhoneListItem(mgr.getUserById(3))));
        assertEquals(ParticipantGroup.Interpreter.ordinal(), ConfUtil.getParticipantGroupIndex(new PhoneListItem(mgr.getUserById(4))));
        assertEquals(ParticipantGroup.Others.ordinal(), ConfUtil.getParticipantGroupIndex(new PhoneListItem(mgr.getUserById(5))));

        // A user who left is looked up by id, finds nobody and counts as Others.
        PhoneListItem gone = new PhoneListItem(mgr.getUserById(5));
        gone.user = null;
        mgr.handleUserCmd(30, 5);
        assertEquals(ParticipantGroup.Others.ordinal(), ConfUtil.getParticipantGroupIndex(gone));
    }

    // Audio and call me.

    @Test
    public void audioTypeIsNoneUntilComputerAudioConnects() {
        // Before a join the type is 2 and there is no audio info, and after the join it stays 2
        // until audio is enabled.
        assertEquals(2, ConfUtil.getCurrentUserAudioType());
        assertNull(ConfUtil.getCurrentUserAudioInfo());

        join(0);
        assertEquals(2, ConfUtil.getCurrentUserAudioType());
        assertTrue(ConfUtil.startAudioAndUpdate());

        // Enabling audio makes the type 0, with VoIP connected and phone audio not.
        assertTrue(ConfUtil.setAudioEnabled(true));
        assertEquals(0, ConfUtil.getCurrentUserAudioType());
        assertTrue(ConfUtil.isVoipAudioConnected());
        assertFalse(ConfUtil.isPhoneAudioConnected());

        // Connected computer audio blocks isCallAudioConnected, which would reconnect it.
        assertFalse(ConfUtil.isCallAudioConnected());
        ConfUtil.syncMuteStatus();
        assertEquals(2, ConfUtil.getCurrentUserAudioType());
    }

    @Test
    public void tryLaunchCallMeDialsTheStoredNumber() {
        ConfMgr mgr = join(0);
        // Dialling out needs the app flag and a country list that supports it.
        mgr.getConfContext().getAppContextParams().putBoolean("dial_out_enabled", true);
        mgr.getConfContext().setCallinCountryList(CallinCountryList.newBuilder().setDialOutSupportFlag(1)
                .addCountry(callInCountry()).build());

        // With no stored number there is nothing to dial, so it returns false.
        assertFalse(ConfUtil.tryLaunchCallMe(activity));

        // Stored number and country code 1 give the dialled number +12015550123.
        Prefs.putString("callme.phone_number", "2015550123");
        new CallMeSettings.CountryCode("1", "US", "United States").save("callme.select_country");
        // Audio by network type: on mobile data the phone is called.
        PTSettingHelper.setAutoConnectAudioType(3);
        // A connected mobile network is the case in which auto-connect type 3 calls the phone.
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        try {
            assertTrue(ConfUtil.dispatchDialOutByPolicy(activity));
            shadowOf(Looper.getMainLooper()).idle();

            // Exactly one call-out to that number, with the dialing-out flag set and the calling
            // dialog shown.
            assertEquals(1, mgr.getConfStatus().getCallOutCount());
            assertEquals("+12015550123", mgr.getConfStatus().getCallOutNumber(0));
            assertTrue(mgr.getAudioControlState().isDialingOut());
            AutoCallingDialog shown = (AutoCallingDialog) activity.getSupportFragmentManager()
                    .findFragmentByTag(AutoCallingDialog.class.getName());
            assertNotNull(shown);
            // A second attempt while dialling does nothing.
            assertFalse(ConfUtil.tryLaunchCallMe(activity));

            // The phone answered: the dialog closes.
            ConfUtil.showCallMeResult(activity, 0);
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(activity.getSupportFragmentManager().findFragmentByTag(AutoCallingDialog.class.getName()));
        } finally {
            // Restores the auto-connect setting and removes the stored number and country.
            PTSettingHelper.setAutoConnectAudioType(0);
            Prefs.removeAll("callme.phone_number");
            Prefs.removeAll("callme.select_country");
        }
    }

    /**
     * A US entry with code 1 for the call-in list; the last argument is 0.
     */
    private static CallInCountry callInCountry() {
        return new CallInCountry("1", "US", "United States", "+1 555 0100", "+1 555 0100", 0);
    }

    @Test
    public void callMeResultShowsTheDialogOfItsCode() {
        join(0);
        Prefs.putString("callme.phone_number", "2015550123");
        new CallMeSettings.CountryCode("1", "US", "United States").save("callme.select_country");
        try {
            // Code 7 shows a failure dialog with a Retry button.
            ConfUtil.showCallMeResult(activity, 7);
            AlertDialog retry = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(activity.getString(R.string.zm_title_fail_to_call_41171), shadowOf(retry).getTitle().toString());
            assertEquals(activity.getString(R.string.zm_btn_retry), retry.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
            retry.dismiss();

            // Code 5 offers Modify, and pressing it starts a screen that names CallMeLauncher.
            ConfUtil.showCallMeResult(activity, 5);
            AlertDialog modify = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(activity.getString(R.string.zm_btn_modify_41171), modify.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
            modify.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(shadowOf(activity).getNextStartedActivity().toUri(0).contains(CallMeLauncher.class.getName()));

            // Code 14 says that the number is not supported.
            ConfUtil.showCallMeResult(activity, 14);
            AlertDialog unsupported = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(activity.getString(R.string.zm_msg_number_not_support_41171), shadowOf(unsupported).getMessage().toString());
            unsupported.dismiss();

            // Code 2 shows no new dialog, so the latest is still the previous one.
            ConfUtil.showCallMeResult(activity, 2);
            assertSame(unsupported, ShadowAlertDialog.getLatestAlertDialog());
        } finally {
            Prefs.removeAll("callme.phone_number");
            Prefs.removeAll("callme.select_country");
        }
    }

    // State and rights.

    @Test
    public void recordingToggleStartsPausesAndStops() {
        join(CmmUser.ROLE_HOST);
        // Static counters, so the test compares them against these starting values.
        int started = MeetingJoinHelper.getRecordStartCount();
        int stopped = MeetingJoinHelper.getRecordStopCount();

        assertTrue(ConfUtil.tryStartRecording());
        assertTrue(ConfUtil.isRecording());
        // A second start while recording fails.
        assertFalse(ConfUtil.tryStartRecording());
        assertTrue(ConfUtil.pauseRecord());
        assertTrue(ConfUtil.isRecordingPaused());
        assertTrue(ConfUtil.resumeRecord());
        assertFalse(ConfUtil.isRecordingPaused());

        // Stopping counts one start and one stop in all.
        assertTrue(ConfUtil.toggleRecording(false));
        assertFalse(ConfUtil.isRecording());
        assertEquals(started + 1, MeetingJoinHelper.getRecordStartCount());
        assertEquals(stopped + 1, MeetingJoinHelper.getRecordStopCount());
    }

    @Test
    public void recordingNeedsHostRights() {
        // Without host rights, recording neither starts nor pauses.
        join(0);
        assertFalse(ConfUtil.tryStartRecording());
        assertFalse(ConfUtil.isRecording());
        assertFalse(ConfUtil.pauseRecord());
    }

    @Test
    public void raiseAndLowerHandSendTheirCommands() {
        ConfMgr mgr = join(0);

        // Passes no hint, and the raise succeeds.
        assertTrue(ConfUtil.raiseHandWithHint(activity, null));
        assertTrue(mgr.getMyself().isRaisedHand());

        ConfUtil.lowerHandWithHint(activity, null);
        assertFalse(mgr.getMyself().isRaisedHand());
    }

    @Test
    public void raiseHandWithoutAudioShowsTheAudioDialog() {
        ConfMgr mgr = join(CmmUser.ROLE_COHOST);
        mgr.getConfContext().setCallinCountryList(CallinCountryList.newBuilder().build());
        mgr.onUserJoined(new CmmUser(2, "Pupil", null, 0));
        // In a secured meeting a pupil on hold counts as someone to hear me, and I have no audio.
        mgr.getConfContext().getAppContextParams().putBoolean("conf_secured", true);
        assertTrue(mgr.handleUserCmd(42, 2));

        // The raise fails and, after idling, the audio connect dialog is shown instead.
        assertFalse(ConfUtil.raiseHandWithHint(activity, null));
        ConfUtil.lowerHandWithHint(activity, null);
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(mgr.getMyself().isRaisedHand());
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag(AudioConnectDialog.class.getName()));
    }

    @Test
    public void toolbarDropsTheButtonsOfFeaturesThatAreOff() {
        ConfMgr mgr = join(0);
        ConfToolbar toolbar = new ConfToolbar(activity);

        ConfUtil.updateToolbarButtons(toolbar, mgr.getMyself(), null);
        // The buttons form a bit set: 450 is 0x1C2.
        assertEquals(450, toolbar.getButtons());

        mgr.getConfContext().getAppContextParams().putBoolean("chat_off", true);
        ConfUtil.updateToolbarButtons(toolbar, mgr.getMyself(), null);
        // Turning chat off clears bit 0x100, leaving 194.
        assertEquals(450 & ~0x100, toolbar.getButtons());
    }

    @Test
    public void rightsFollowTheRoles() {
        ConfMgr mgr = join(CmmUser.ROLE_HOST);
        mgr.onUserJoined(new CmmUser(2, "Pupil", null, 0));

        assertTrue(ConfUtil.isCurrentUserHost());
        assertTrue(ConfUtil.isCurrentUserHostOrCoHost());
        assertTrue(ConfUtil.canInviteUsers());
        assertTrue(ConfUtil.isUserInConf(ME));
        assertFalse(ConfUtil.isUserInConf(2));
        assertTrue(ConfUtil.canRenameSelf());

        // Turning rename off in the app settings disallows renaming in general, while the host can
        // still rename themself.
        mgr.getConfContext().getAppContextParams().putBoolean("rename_disabled", true);
        assertFalse(ConfUtil.isRenameAllowed());
        assertTrue(ConfUtil.canRenameSelf());
    }

    /**
     * Adds a fragment with no view and commits it now, so it is attached to the activity before
     * being passed to code that takes a fragment.
     */
    private Fragment hostFragment() {
        Fragment fragment = new Fragment();
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "host").commitNow();
        return fragment;
    }
}
