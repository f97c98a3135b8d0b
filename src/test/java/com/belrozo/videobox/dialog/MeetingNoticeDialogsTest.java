/*
 * Tests the notices and confirmations shown over the meeting screen. Each goes through its own
 * static show or present helper and, where there is one, its dismiss helper. The outcome is read
 * from the ConfMgr singleton, the activity's breakout controller or a listener. Each test joins
 * its own meeting with meetingScreen, and tearDown leaves it so the next test starts with no
 * meeting; no account is signed in here.
 */
package com.belrozo.videobox.dialog;

import static com.belrozo.videobox.dialog.DialogTestSupport.ME;
import static com.belrozo.videobox.dialog.DialogTestSupport.clickNegative;
import static com.belrozo.videobox.dialog.DialogTestSupport.clickPositive;
import static com.belrozo.videobox.dialog.DialogTestSupport.meetingScreen;
import static com.belrozo.videobox.dialog.DialogTestSupport.message;
import static com.belrozo.videobox.dialog.DialogTestSupport.shown;
import static com.belrozo.videobox.dialog.DialogTestSupport.title;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.ConfActivityNormal;
import com.belrozo.videobox.confapp.ConfMgr;
import com.belrozo.videobox.view.AttendeeItem;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Notices and confirmations that the meeting screen shows. */
@RunWith(RobolectricTestRunner.class)
public class MeetingNoticeDialogsTest {

    @After
    public void tearDown() {
        ConfMgr.getInstance().leaveConference();
    }

    @Test
    public void upgradeNoticesShowTheLimitTheUserKindAndTheErrorCode() {
        // Joined as host for these upgrade notices.
        ConfActivityNormal activity = meetingScreen(true);
        FragmentManager fm = activity.getSupportFragmentManager();

        UpgradeThirdTimeDialog.showDialog(fm);
        Dialog third = shown(activity, UpgradeThirdTimeDialog.class);
        // The message must name the 40-minute limit, and the negative button is hidden, leaving
        // one choice.
        assertTrue(message(third).contains("40 minutes"));
        assertEquals(android.view.View.GONE, ((AlertDialog) third).getButton(Dialog.BUTTON_NEGATIVE).getVisibility());
        // Back must not close this notice.
        third.onBackPressed();
        assertNotNull(shown(activity, UpgradeThirdTimeDialog.class));
        UpgradeThirdTimeDialog.dismissDialog(fm);
        // A null manager must be accepted without failing.
        UpgradeThirdTimeDialog.dismissDialog(null);
        assertNull(shown(activity, UpgradeThirdTimeDialog.class));

        // The boolean picks the title: true gives the upgrade title, false the time limit title.
        BasicUserUpgradeDialog.showDialog(fm, true);
        assertEquals("Upgrade your plan", title(shown(activity, BasicUserUpgradeDialog.class)));
        BasicUserUpgradeDialog.dismissDialog(fm);
        BasicUserUpgradeDialog.showDialog(fm, false);
        assertEquals("Meeting time limit", title(shown(activity, BasicUserUpgradeDialog.class)));
        BasicUserUpgradeDialog.dismissDialog(fm);

        UpgradeFailedDialog failed = new UpgradeFailedDialog();
        Bundle args = new Bundle();
        // The code under "arg_error_code" goes into the message, so 7 gives "(error 7)".
        args.putInt("arg_error_code", 7);
        failed.setArguments(args);
        failed.show(fm, UpgradeFailedDialog.class.getName());
        assertEquals("The upgrade failed (error 7).", message(shown(activity, UpgradeFailedDialog.class)));
        UpgradeFailedDialog.dismissDialog(fm);

        // With no arguments the fragment shows, but not as an AlertDialog.
        new UpgradeFailedDialog().show(fm, UpgradeFailedDialog.class.getName());
        assertFalse(shown(activity, UpgradeFailedDialog.class) instanceof AlertDialog);
    }

    @Test
    public void hostAllowTalkUnmutesOnlyOnUnmuteNow() {
        ConfActivityNormal activity = meetingScreen(false);
        // Sends user command 47 for the local user first; after it, Cancel must leave audio muted
        // and OK must unmute.
        ConfMgr.getInstance().handleUserCmd(47, ME);
        FragmentManager fm = activity.getSupportFragmentManager();

        new HostAllowTalkDialog().show(fm, HostAllowTalkDialog.class.getName());
        clickNegative(shown(activity, HostAllowTalkDialog.class));
        assertTrue(ConfMgr.getInstance().getAudioSessionMgr().isAudioMuted());

        new HostAllowTalkDialog().show(fm, HostAllowTalkDialog.class.getName());
        clickPositive(shown(activity, HostAllowTalkDialog.class));
        assertFalse(ConfMgr.getInstance().getAudioSessionMgr().isAudioMuted());

        new HostAllowTalkDialog().show(fm, HostAllowTalkDialog.class.getName());
        shown(activity, HostAllowTalkDialog.class);
        // The helper must remove the dialog shown under the class-name tag.
        HostAllowTalkDialog.dismissDialog(fm);
        assertNull(shown(activity, HostAllowTalkDialog.class));
    }

    @Test
    public void breakoutRequestNamesTheRoomAndJoinsItOrRemindsLater() {
        ConfActivityNormal activity = meetingScreen(false);
        // Registers room "bo1" so the dialog can find its name from the id in its arguments.
        ConfMgr.getInstance().getBOMgr().addBO("bo1", "Room A");

        showBoRequest(activity, "bo1");
        Dialog dialog = shown(activity, BoRequestDialog.class);
        assertEquals("The host invites you to join the breakout room: Room A", message(dialog));
        clickNegative(dialog);
        // Remind later sets the controller's pending reminder and joins no room.
        assertTrue(activity.getBoController().isRemindPending());
        assertNull(ConfMgr.getInstance().getBOMgr().getCurrentBOId());

        showBoRequest(activity, "bo1");
        clickPositive(shown(activity, BoRequestDialog.class));
        // Join makes "bo1" the current room and clears the pending reminder.
        assertEquals("bo1", ConfMgr.getInstance().getBOMgr().getCurrentBOId());
        assertFalse(activity.getBoController().isRemindPending());

        // Without a room id argument the fragment shows, but not as an AlertDialog.
        new BoRequestDialog().show(activity.getSupportFragmentManager(), "empty");
        assertFalse(shown(activity, "empty") instanceof AlertDialog);
    }

    /**
     * Puts the room id under "boobject_bid" and uses the class-name tag, so shown(activity,
     * BoRequestDialog.class) finds it.
     */
    private static void showBoRequest(ConfActivityNormal activity, String boId) {
        BoRequestDialog dialog = new BoRequestDialog();
        Bundle args = new Bundle();
        args.putString("boobject_bid", boId);
        dialog.setArguments(args);
        dialog.show(activity.getSupportFragmentManager(), BoRequestDialog.class.getName());
    }

    @Test
    public void confirmTellsTheListenerAndNeedsAnActivity() {
        ConfActivityNormal activity = meetingScreen(false);
        final List<String> heard = new ArrayList<>();
        ConfirmDialog.ConfirmListener listener = new ConfirmDialog.ConfirmListener() {
            @Override
            public void onContinue() {
                heard.add("continue");
            }

            @Override
            public void onCancel() {
                heard.add("cancel");
            }
        };

        ConfirmDialog.present(activity, "Leave?", "The class goes on.", listener);
        Dialog dialog = shown(activity, ConfirmDialog.class);
        assertEquals("Leave?", title(dialog));
        assertEquals("The class goes on.", message(dialog));
        // Back must not dismiss it, and since heard ends as exactly continue then cancel, Back
        // reports nothing to the listener.
        dialog.onBackPressed();
        assertNotNull(shown(activity, ConfirmDialog.class));
        clickPositive(dialog);
        ConfirmDialog.present(activity, "Leave?", null, listener);
        clickNegative(shown(activity, ConfirmDialog.class));
        assertEquals(List.of("continue", "cancel"), heard);

        // With a null listener, OK must still close without failing.
        ConfirmDialog.present(activity, "No listener", null, null);
        clickPositive(shown(activity, ConfirmDialog.class));
        // An application Context rather than an activity shows nothing.
        ConfirmDialog.present(RuntimeEnvironment.getApplication(), "Not shown", null, listener);
        assertNull(shown(activity, ConfirmDialog.class));
    }

    @Test
    public void attendeeOkExpelsByIdAndAMissingAttendeeClosesTheDialog() {
        ConfActivityNormal activity = meetingScreen(true);

        // An empty attendee id: OK must expel nobody under that id.
        AttendeeDialog.present(activity, new AttendeeItem("", "Nobody"));
        clickPositive(shown(activity, AttendeeDialog.class));
        assertFalse(ConfMgr.getInstance().isAttendeeExpelled(""));

        AttendeeDialog.present(activity, new AttendeeItem("a9", "Ravi"));
        Dialog dialog = shown(activity, AttendeeDialog.class);
        // The title starts with the attendee's name in the question.
        assertTrue(title(dialog).startsWith("Remove Ravi?"));
        clickNegative(dialog);
        assertFalse(ConfMgr.getInstance().isAttendeeExpelled("a9"));
        AttendeeDialog.present(activity, new AttendeeItem("a9", "Ravi"));
        clickPositive(shown(activity, AttendeeDialog.class));
        assertTrue(ConfMgr.getInstance().isAttendeeExpelled("a9"));

        // A null attendee shows nothing, and findDialog finds no dialog.
        AttendeeDialog.present(activity, null);
        assertNull(shown(activity, AttendeeDialog.class));
        assertNull(AttendeeDialog.findDialog(activity.getSupportFragmentManager()));
    }

    @Test
    public void spotlightOffersJoinAudioWithoutAudioAndUnmuteWithIt() {
        ConfActivityNormal activity = meetingScreen(false);

        SpotlightUnmuteDialog.showDialog(activity);
        Dialog dialog = shown(activity, SpotlightUnmuteDialog.class);
        assertEquals("The host spotlights you. Join audio?", title(dialog));
        // Without a command first the title asks to join audio; OK leaves audio type 0 and audio
        // unmuted.
        clickPositive(dialog);
        assertEquals(0, com.belrozo.videobox.util.ConfUtil.getCurrentUserAudioType());
        assertFalse(ConfMgr.getInstance().getAudioSessionMgr().isAudioMuted());

        // After user command 47 the same dialog asks to unmute instead, and Cancel leaves audio
        // muted.
        ConfMgr.getInstance().handleUserCmd(47, ME);
        SpotlightUnmuteDialog.showDialog(activity);
        assertEquals("The host spotlights you. Unmute?", title(shown(activity, SpotlightUnmuteDialog.class)));
        clickNegative(shown(activity, SpotlightUnmuteDialog.class));
        assertTrue(ConfMgr.getInstance().getAudioSessionMgr().isAudioMuted());

        SpotlightUnmuteDialog.showDialog(activity);
        shown(activity, SpotlightUnmuteDialog.class);
        SpotlightUnmuteDialog.dismiss(activity.getSupportFragmentManager());
        assertNull(shown(activity, SpotlightUnmuteDialog.class));
    }
}
