/*
 * Exercises the dialogs the meeting screen raises for incoming calls, other meetings, meeting
 * permission, URL sharing and call switching. Each test gets a meeting screen from
 * DialogTestSupport, shows a dialog, finds it again through the support lookups and presses its
 * buttons. It then checks the intents started and the state left on the ConfMgr and PTApp
 * singletons, such as whether the meeting is still connected. Because that state is shared,
 * tearDown resets it through the support helper after every test.
 */
package com.belrozo.videobox.meetingdialogs;

import static com.belrozo.videobox.dialog.DialogTestSupport.clickNegative;
import static com.belrozo.videobox.dialog.DialogTestSupport.clickPositive;
import static com.belrozo.videobox.dialog.DialogTestSupport.idle;
import static com.belrozo.videobox.dialog.DialogTestSupport.idleFor;
import static com.belrozo.videobox.dialog.DialogTestSupport.meetingScreen;
import static com.belrozo.videobox.dialog.DialogTestSupport.message;
import static com.belrozo.videobox.dialog.DialogTestSupport.shown;
import static com.belrozo.videobox.dialog.DialogTestSupport.title;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.belrozo.videobox.ConfActivityNormal;
import com.belrozo.videobox.IntegrationActivity;
import com.belrozo.videobox.R;
import com.belrozo.videobox.confapp.ConfMgr;
import com.belrozo.videobox.dialog.DialogTestSupport;
import com.belrozo.videobox.confapp.constant.ConfIntentActions;
import com.belrozo.videobox.dialog.AlertDialogHelper;
import com.belrozo.videobox.meeting.MeetingJoinHelper;
import com.belrozo.videobox.ptapp.MeetingInvitation;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.PTUserProfile;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Prompts of the meeting screen about other calls and meetings. */
@RunWith(RobolectricTestRunner.class)
public class MeetingDialogsTest {

    /**
     * The shared PTApp instance; tests sign in and set call state on it, and tearDown resets it.
     */
    private final PTApp ptApp = PTApp.getInstance();

    @After
    public void tearDown() {
        DialogTestSupport.endMeetingAndSignOut();
    }

    @Test
    public void callInvitationAcceptsAndLeavesOrDeclines() {
        ConfActivityNormal activity = meetingScreen(false);
        // Asha Rao becomes the dialog title, while Class 5 and its 12 members fill the message
        // checked below.
        MeetingInvitation invitation = new MeetingInvitation(4321L, "g1", "Class 5", 12, "Asha Rao");

        CallInvitationDialog.showInvitation(activity, invitation);
        Dialog dialog = shown(activity, CallInvitationDialog.class);
        assertEquals("Asha Rao", title(dialog));
        assertEquals("is calling you from Class 5 (12 members)", message(dialog));
        // Dismissing with another meeting number leaves the dialog up; only the invitation's own
        // number, 4321, closes it.
        CallInvitationDialog.dismissInvitation(activity, 1L);
        assertNotNull(shown(activity, CallInvitationDialog.class));
        CallInvitationDialog.dismissInvitation(activity, 4321L);
        assertNull(shown(activity, CallInvitationDialog.class));

        // With an empty group, a null name and zero members, the message drops everything after is
        // calling you.
        CallInvitationDialog.showInvitation(activity, new MeetingInvitation(4321L, "", null, 0, "Ravi"));
        dialog = shown(activity, CallInvitationDialog.class);
        assertEquals("is calling you", message(dialog));
        clickNegative(dialog);
        // The decline is sent as an intent started on the application, and the current meeting
        // stays connected.
        Intent declined = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(IntegrationActivity.ACTION_DECLINE_INVITATION, declined.getAction());
        assertTrue(ConfMgr.getInstance().isConfConnected());

        CallInvitationDialog.showInvitation(activity, invitation);
        clickPositive(shown(activity, CallInvitationDialog.class));
        // Accepting also starts an intent on the application, and this time the current meeting is
        // left.
        Intent accepted = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(IntegrationActivity.ACTION_ACCEPT_INVITATION, accepted.getAction());
        assertFalse(ConfMgr.getInstance().isConfConnected());

        // Signing in and marking a call active, then replaying the two recorded intents, shows
        // what IntegrationActivity does with each. The decline clears the active call, and the
        // accept makes 4321 both the current meeting and the conference number.
        ptApp.signIn(new PTUserProfile("me", "Asha", "asha@school.example"));
        ptApp.setCallState(true, false);
        Robolectric.buildActivity(IntegrationActivity.class, declined).setup();
        assertFalse(ptApp.hasActiveCall());
        Robolectric.buildActivity(IntegrationActivity.class, accepted).setup();
        assertEquals(4321L, ptApp.getMeetingHelper().getCurrentMeetingInfo().getMeetingNumber());
        assertEquals(4321L, ConfMgr.getInstance().getConfContext().getConfNumber());

        // A null invitation still yields an AlertDialog, only without a title.
        CallInvitationDialog.showInvitation(activity, null);
        Dialog blank = shown(activity, CallInvitationDialog.class);
        assertTrue(blank instanceof AlertDialog);
        assertTrue(title(blank) == null || title(blank).isEmpty());
    }

    @Test
    public void endOtherMeetingEndsItOrLeaves() {
        ConfActivityNormal activity = meetingScreen(false);

        EndOtherMeetingDialog.show(activity.getSupportFragmentManager());
        clickPositive(shown(activity, EndOtherMeetingDialog.class));
        // Confirming records the answer 1 and asks to return to the meeting, which stays
        // connected.
        assertEquals("1", ConfMgr.getInstance().getLastConfirmResult());
        assertEquals(ConfIntentActions.ACTION_RETURN_TO_CONF,
                shadowOf(activity.getApplication()).getNextStartedActivity().getAction());
        assertTrue(ConfMgr.getInstance().isConfConnected());

        EndOtherMeetingDialog.show(activity.getSupportFragmentManager());
        // Cancelling instead of pressing a button records 17 and leaves the meeting. idle() lets
        // queued main-thread work run before the checks.
        shown(activity, EndOtherMeetingDialog.class).cancel();
        idle();
        assertEquals("17", ConfMgr.getInstance().getLastConfirmResult());
        assertFalse(ConfMgr.getInstance().isConfConnected());
    }

    @Test
    public void meetingPermissionLeavesOnGotItAndOnBack() {
        ConfActivityNormal activity = meetingScreen(false);
        MeetingPermissionDialog.show(activity.getSupportFragmentManager());
        clickPositive(shown(activity, MeetingPermissionDialog.class));
        assertFalse(ConfMgr.getInstance().isConfConnected());

        // A fresh meeting screen is needed because the first check left the meeting disconnected.
        activity = meetingScreen(false);
        MeetingPermissionDialog.show(activity.getSupportFragmentManager());
        shown(activity, MeetingPermissionDialog.class).onBackPressed();
        idle();
        assertFalse(ConfMgr.getInstance().isConfConnected());
    }

    @Test
    public void shareUrlSharesTheTypedPageWithAScheme() {
        ConfActivityNormal activity = meetingScreen(false);

        ShareUrlDialog.show(activity.getSupportFragmentManager());
        Dialog dialog = shown(activity, ShareUrlDialog.class);
        ((EditText) dialog.findViewById(R.id.inputurl)).setText("school.example/slides");
        clickPositive(dialog);
        assertEquals("http://school.example/slides", activity.getShareView().getSharedUrl());
        assertEquals(2, ConfMgr.getInstance().getShareSessionMgr().getShareStatus());

        ShareUrlDialog.show(activity.getSupportFragmentManager());
        dialog = shown(activity, ShareUrlDialog.class);
        ((EditText) dialog.findViewById(R.id.inputurl)).setText("https://school.example/a");
        // A URL that already has a scheme is shared unchanged.
        clickPositive(dialog);
        assertEquals("https://school.example/a", activity.getShareView().getSharedUrl());
    }

    @Test
    public void shareUrlRejectsABlankUrlAndCancelEndsTheShare() {
        ConfActivityNormal activity = meetingScreen(false);

        ShareUrlDialog.show(activity.getSupportFragmentManager());
        Dialog dialog = shown(activity, ShareUrlDialog.class);
        ((EditText) dialog.findViewById(R.id.inputurl)).setText("   ");
        // Input of only spaces raises an alert instead of sharing, so no URL is set.
        clickPositive(dialog);
        assertEquals("Please enter a valid URL.", message(shown(activity, AlertDialogHelper.AlertFragment.class)));
        assertNull(activity.getShareView().getSharedUrl());

        ShareUrlDialog.show(activity.getSupportFragmentManager());
        dialog = shown(activity, ShareUrlDialog.class);
        ((EditText) dialog.findViewById(R.id.inputurl)).setText("school.example");
        clickPositive(dialog);
        // Self sharing is switched on through ConfCallHelper before Cancel is pressed on a second
        // dialog, which is expected to end the share so the status moves off 2.
        com.belrozo.videobox.confapp.sharevideo.ConfCallHelper.getInstance().setSelfSharing(true);
        ShareUrlDialog.show(activity.getSupportFragmentManager());
        clickNegative(shown(activity, ShareUrlDialog.class));
        assertTrue(ConfMgr.getInstance().getShareSessionMgr().getShareStatus() != 2);
    }

    @Test
    public void startMeetingLeavesThisOneThenStartsTheOther() {
        ptApp.signIn(new PTUserProfile("me", "Asha", "asha@school.example"));
        ConfActivityNormal activity = meetingScreen(true);

        // Meeting number 0 gives nothing to start, so confirming keeps the current meeting
        // connected.
        StartMeetingDialog.newInstance(0, "").show(activity.getSupportFragmentManager(), "none");
        clickPositive(shown(activity, "none"));
        assertTrue(ConfMgr.getInstance().isConfConnected());

        // A real number leaves the current meeting at once. The new one is only started after 150
        // ms of main-looper time, with the user as host.
        StartMeetingDialog.newInstance(9001L, null).show(activity.getSupportFragmentManager(), "start");
        clickPositive(shown(activity, "start"));
        assertFalse(ConfMgr.getInstance().isConfConnected());
        idleFor(150);
        assertEquals(9001L, ptApp.getMeetingHelper().getCurrentMeetingInfo().getMeetingNumber());
        assertTrue(ConfMgr.getInstance().getMyself().isHost());
        assertEquals(9001L, MeetingJoinHelper.getStartingMeetingNumber());
    }

    @Test
    public void switchCallJoinsTheMeetingTheUrlNames() {
        ptApp.signIn(new PTUserProfile("me", "Asha", "asha@school.example"));
        ConfActivityNormal activity = meetingScreen(false);

        // Without arguments, the dialog shown is not an AlertDialog.
        new SwitchCallDialog().show(activity.getSupportFragmentManager(), "empty");
        assertFalse(shown(activity, "empty") instanceof AlertDialog);

        SwitchCallDialog dialog = new SwitchCallDialog();
        Bundle args = new Bundle();
        args.putString("screenName", "Asha R");
        // The meeting to join, 4242, comes from the confno parameter of this URL; with isStart
        // set, the title speaks of starting.
        args.putString("urlAction", "meetings://join?confno=4242");
        args.putBoolean("isStart", true);
        dialog.setArguments(args);
        dialog.show(activity.getSupportFragmentManager(), "switch");
        Dialog shown = shown(activity, "switch");
        assertEquals("Leave this meeting and start the other one?", title(shown));
        clickPositive(shown);
        assertEquals(4242L, ptApp.getMeetingHelper().getCurrentMeetingInfo().getMeetingNumber());
        assertEquals(4242L, ConfMgr.getInstance().getConfContext().getConfNumber());
        // Unlike the invitation intents, this one is started on the activity itself.
        assertEquals(ConfIntentActions.ACTION_RETURN_TO_CONF, shadowOf(activity).getNextStartedActivity().getAction());
    }
}
