/*
 * Drives the in-meeting settings screen, InMeetingSettingsActivity, against the ConfMgr and PTApp
 * singletons. open() joins conference 1234 as "Asha" with the given roles before building the
 * activity, so the screen is created with that conference in place. choosePrivilege taps the
 * chat-privilege row, picks a row in the dialog's list and returns the label shown afterwards. The
 * tests cover host-only options, a topic renamed while the screen is paused, an attendee made host
 * later, closing when no meeting exists, and the chat-privilege values stored for meetings and
 * webinars.
 */
package com.belrozo.videobox.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.belrozo.videobox.ConfActivity2;
import com.belrozo.videobox.InMeetingSettingsActivity;
import com.belrozo.videobox.SimpleActivity;
import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.ConfMgr;
import com.belrozo.videobox.ptapp.CallinCountryList;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.PTUserProfile;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.ui.drawable.R;

@RunWith(RobolectricTestRunner.class)
public class MeetingSettingsFragment2Test {

    @After
    public void tearDown() {
        ConfMgr.getInstance().leaveConference();
        PTApp.getInstance().onConfExit();
        PTApp.getInstance().signOut();
    }

    private InMeetingSettingsActivity open(boolean webinar, int roles) {
        // The conference is joined before the activity is built.
        ConfMgr.getInstance().joinConference(1234L, webinar, new CmmUser(1, "Asha", "asha@school", roles));
        return Robolectric.buildActivity(InMeetingSettingsActivity.class).setup().get();
    }

    /** Picks a row of the chat privilege dialog and returns the label the screen shows then. */
    private String choosePrivilege(InMeetingSettingsActivity activity, int row) {
        activity.findViewById(R.id.panelControlAccess).performClick();
        // Idling after the click lets the dialog fragment be added before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(MeetingSettingsFragment2.PrivilegeSelectDialog.class.getName());
        assertNotNull(dialog);
        // The dialog's ListView is found by walking its window's view tree rather than by id.
        ListView list = (ListView) findList(dialog.getDialog().getWindow().getDecorView());
        // The row index is passed as both position and id.
        list.performItemClick(list.getChildAt(row), row, row);
        // A second idle lets the choice reach the screen before its label is read.
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) activity.findViewById(R.id.txtCurPrivildge)).getText().toString();
    }

    /**
     * Depth-first search that returns the first ListView in child order, or null when the subtree
     * holds none; a ListView is returned without looking inside it.
     */
    private static View findList(View view) {
        if (view instanceof ListView) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findList(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void hostLocksTheMeetingAndBackCloses() {
        InMeetingSettingsActivity activity = open(false, CmmUser.ROLE_HOST);
        // The topic defaults to the user's name followed by "'s Meeting".
        assertEquals("Asha's Meeting", ((TextView) activity.findViewById(R.id.txtMeetingTopic)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.optionLockMeeting).getVisibility());
        // A plain meeting, not a webinar, hides the panelist-video option.
        assertEquals(View.GONE, activity.findViewById(R.id.optionAllowPanelistVideo).getVisibility());

        // One click on the lock row locks the conference and checks its box.
        activity.findViewById(R.id.panelOptionLockMeeting).performClick();
        assertTrue(ConfMgr.getInstance().getConfStatus().isConfLocked());
        assertTrue(((CheckedTextView) activity.findViewById(R.id.chkLockMeeting)).isChecked());

        activity.findViewById(R.id.panelOptionAllowRename).performClick();
        // The rename row stores "rename_disabled" as true in the context params.
        assertTrue(ConfMgr.getInstance().getConfContext().getAppContextParams().getBoolean("rename_disabled"));

        activity.findViewById(R.id.btnBack).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void startedMeetingShowsItsTopicAndARenameMadeMeanwhile() {
        // The signed-in profile's personal meeting number has a stored meeting with a topic, and
        // the meeting started below takes that topic.
        PTUserProfile profile = new PTUserProfile("u-asha", "Asha Rao", "asha@school.example");
        profile.setPersonalMeetingNumber(4445556667L);
        PTApp.getInstance().signIn(profile);
        PTApp.getInstance().getMeetingHelper().addMeeting(
                CallinCountryList.newBuilder().setMeetingNumber(4445556667L).setTopic("Class 7 Science").build());
        ConfActivity2.startNewMeeting(Robolectric.buildActivity(Activity.class).setup().get());
        ActivityController<InMeetingSettingsActivity> settings = Robolectric.buildActivity(InMeetingSettingsActivity.class).setup();
        TextView topic = settings.get().findViewById(R.id.txtMeetingTopic);
        assertEquals("Class 7 Science", topic.getText().toString());

        settings.get().findViewById(R.id.panelMeetingTopic).performClick();
        SimpleActivity editor = ScreenTestSupport.openStarted(settings.get(), SimpleActivity.class);
        // The settings screen is paused while the topic editor is in front.
        settings.pause();
        EditText input = editor.findViewById(R.id.edtMeetingTopic);
        assertEquals("Class 7 Science", input.getText().toString());
        input.setText("Class 7 Maths");
        editor.findViewById(R.id.btnSave).performClick();
        // The new topic is read after resume and awaitAnswer.
        settings.resume();
        ScreenTestSupport.awaitAnswer();
        assertEquals("Class 7 Maths", topic.getText().toString());
    }

    @Test
    public void attendeeSeesNoOptionsAndNoMeetingClosesTheScreen() {
        // With no roles the options panel, chat control and own-video row are all hidden.
        InMeetingSettingsActivity activity = open(false, 0);
        assertEquals(View.GONE, activity.findViewById(R.id.panelOptions).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.panelControlAccess).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.optionShowMyVideo).getVisibility());

        // A second screen is built while the user is still an attendee.
        ActivityController<InMeetingSettingsActivity> shown = Robolectric.buildActivity(InMeetingSettingsActivity.class).setup();
        // Made host while the screen is open: the options show on its return.
        ConfMgr.getInstance().getConfContext().getAppContextParams().putString("host_key", "2468013");
        assertTrue(ConfMgr.getInstance().claimHost("2468013"));
        // After the claim succeeds, a pause and resume shows the options on the open screen.
        shown.pause().resume();
        assertEquals(View.VISIBLE, shown.get().findViewById(R.id.panelOptions).getVisibility());
        ConfMgr.getInstance().leaveConference();
        // With the meeting gone, resuming finishes the screen.
        shown.pause().resume();
        assertTrue(shown.get().isFinishing());
        // A screen built with no meeting finishes after idling and never adds its fragment.
        InMeetingSettingsActivity closed = Robolectric.buildActivity(InMeetingSettingsActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(closed.getSupportFragmentManager().findFragmentByTag(MeetingSettingsFragment2.class.getName()));
        assertTrue(closed.isFinishing());
    }

    @Test
    public void meetingChatPrivilegeChoiceIsStoredAndShown() {
        InMeetingSettingsActivity activity = open(false, CmmUser.ROLE_HOST);
        // The privilege label starts as "Everyone".
        assertEquals("Everyone", ((TextView) activity.findViewById(R.id.txtCurPrivildge)).getText().toString());
        assertEquals("Host Only", choosePrivilege(activity, 1));
        // In a meeting, row 1 stores 3 and row 2 stores 5, and the dialog is gone after each
        // choice.
        assertEquals(3, ConfMgr.getInstance().getConfStatus().getAttendeeChatPrivilege());
        assertEquals("Host and Public", choosePrivilege(activity, 2));
        assertEquals(5, ConfMgr.getInstance().getConfStatus().getAttendeeChatPrivilege());
        assertNull(activity.getSupportFragmentManager()
                .findFragmentByTag(MeetingSettingsFragment2.PrivilegeSelectDialog.class.getName()));
    }

    @Test
    public void webinarNoOneTurnsChatOffAndPanelistsTurnItBackOn() {
        InMeetingSettingsActivity activity = open(true, CmmUser.ROLE_HOST);
        // As a webinar host the panelist-video option is visible.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.optionAllowPanelistVideo).getVisibility());
        assertEquals("No One", choosePrivilege(activity, 0));
        // Row 0, "No One", turns attendee chat off; row 1, "All Panelists", turns it back on and
        // stores 2.
        assertFalse(ConfMgr.getInstance().isAttendeeChatAllowed());
        assertEquals("All Panelists", choosePrivilege(activity, 1));
        assertTrue(ConfMgr.getInstance().isAttendeeChatAllowed());
        assertEquals(2, ConfMgr.getInstance().getConfStatus().getAttendeeChatPrivilege());
    }
}
