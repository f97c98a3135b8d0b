/*
 * Walks the meetings home screen through signed-out, signed-in, starting and in-call states in one
 * test. Signed out, start and schedule are disabled. Signed in with a personal meeting number,
 * start opens ConfActivityNormal with that number, and join, My Meetings and settings each open
 * their own screens. When the call state turns on, start gives way to return-to-meeting and join
 * is disabled. tearDown resets the call state, leaves the conference and signs out, since PTApp
 * and ConfMgr are shared singletons.
 */
package com.belrozo.videobox.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.belrozo.videobox.ConfActivityNormal;
import com.belrozo.videobox.JoinConfActivity;
import com.belrozo.videobox.MeetingInfoActivity;
import com.belrozo.videobox.R;
import com.belrozo.videobox.SettingActivity;
import com.belrozo.videobox.SimpleActivity;
import com.belrozo.videobox.confapp.ConfMgr;
import com.belrozo.videobox.meeting.MeetingJoinHelper;
import com.belrozo.videobox.ptapp.CallinCountryList;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.PTUserProfile;
import com.belrozo.videobox.view.MeetingItem;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The meetings home starts, joins and opens the other meeting screens. */
@RunWith(RobolectricTestRunner.class)
public class MeetingHomeFragmentTest {

    @After
    public void tearDown() {
        PTApp.getInstance().setCallState(false, false);
        ConfMgr.getInstance().leaveConference();
        PTApp.getInstance().signOut();
    }

    @Test
    public void startJoinAndTheOtherScreens() {
        SimpleActivity screen = ScreenTestSupport.openScreen(MeetingHomeFragment.class);
        assertFalse(screen.findViewById(R.id.btnStartConf).isEnabled());
        assertFalse(screen.findViewById(R.id.btnSchedule).isEnabled());

        PTUserProfile profile = new PTUserProfile("u-home", "Asha", "asha@school.example");
        profile.setPersonalMeetingNumber(4445556667L);
        PTApp.getInstance().signIn(profile);
        PTApp.getInstance().setSettingsBadge(true);
        // Reopened after sign-in, because the first screen was built while signed out.
        screen = ScreenTestSupport.openScreen(MeetingHomeFragment.class);
        assertTrue(screen.findViewById(R.id.btnSchedule).isEnabled());
        screen.findViewById(R.id.btnJoinConf).performClick();
        assertEquals(JoinConfActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        screen.findViewById(R.id.btnStartConf).performClick();
        Intent started = shadowOf(screen).getNextStartedActivity();
        assertEquals(ConfActivityNormal.class.getName(), started.getComponent().getClassName());
        // The profile's personal meeting number, 4445556667, becomes the conference number.
        assertEquals(4445556667L, ConfMgr.getInstance().getConfContext().getConfNumber());
        // Start disables itself while MeetingJoinHelper reports a start in progress.
        assertFalse(screen.findViewById(R.id.btnStartConf).isEnabled());
        assertTrue(MeetingJoinHelper.isStarting());

        // Changing the call state updates the open screen without reopening it.
        PTApp.getInstance().setCallState(true, false);
        assertEquals(View.GONE, screen.findViewById(R.id.btnStartConf).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.btnReturnToConf).getVisibility());
        assertFalse(screen.findViewById(R.id.btnJoinConf).isEnabled());

        screen.findViewById(R.id.btnMyMeetings).performClick();
        // My Meetings opens inside SimpleActivity, named by the fragment-class extra.
        assertEquals(MyMeetingsFragment.class.getName(),
                shadowOf(screen).getNextStartedActivity().getStringExtra(SimpleActivity.EXTRA_FRAGMENT_CLASS));
        screen.findViewById(R.id.btnSetting).performClick();
        assertEquals(SettingActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // Opening settings clears the badge that was set before the screen opened.
        assertFalse(PTApp.getInstance().hasSettingsBadge());

        ((MeetingHomeFragment) screen.getFragment()).handleScheduleSuccess(
                MeetingItem.fromMeetingInfo(CallinCountryList.newBuilder().setMeetingNumber(8100000000L).build()));
        // A scheduled meeting opens its info screen for a result with request code 104.
        ShadowActivity.IntentForResult info = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(MeetingInfoActivity.class.getName(), info.intent.getComponent().getClassName());
        assertEquals(104, info.requestCode);
    }
}
