/*
 * Checks ProfileUtil in three areas. It resolves an email to a display name from the signed-in
 * user and meeting participants. It reads scheduling defaults from stored options or from the
 * profile's own flags, with the options written through Prefs under "schedule_opt." keys. It
 * compares participant lists and string lists position by position. Each scheduling check gets a
 * PTUserProfile whose flags the test sets, and every test ends with a sign-out.
 */
package com.belrozo.videobox.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.belrozo.videobox.ptapp.MeetingParticipant;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.PTUserProfile;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Who an email names, and the scheduling defaults. */
@RunWith(RobolectricTestRunner.class)
public class ProfileUtilTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        PTApp.getInstance().signOut();
    }

    @Test
    public void displayNameIsMeTheParticipantOrEveryone() {
        PTApp ptApp = PTApp.getInstance();
        ptApp.signIn(new PTUserProfile("u1", "Asha Rao", "asha@school.example"));
        ptApp.joinMeeting("Asha", "123 456 789");
        ptApp.addMeetingParticipant(MeetingParticipant.newBuilder().setUserId("u2")
                .setEmail("ravi@school.example").setFirstName("Ravi").setLastName("Kumar").build());

        // Email matching ignores case: the signed-in user's own address gives "Me", and a
        // participant's gives first and last name joined by a space.
        assertEquals("Me", ProfileUtil.getDisplayName(context, "ASHA@school.example"));
        assertEquals("Ravi Kumar", ProfileUtil.getDisplayName(context, "Ravi@School.example"));
        // An unknown or empty email falls back to "Everyone".
        assertEquals("Everyone", ProfileUtil.getDisplayName(context, "nobody@school.example"));
        assertEquals("Everyone", ProfileUtil.getDisplayName(context, ""));
    }

    @Test
    public void lockedProfileValueWinsOverTheStoredOption() {
        PTUserProfile profile = new PTUserProfile("u1", "Asha Rao", "asha@school.example");
        // The profile says attendee video on, while the stored option just below says off.
        profile.setFlag(PTUserProfile.Flag.ATTENDEE_VIDEO_ON, true);
        Prefs.putBoolean("schedule_opt.attendee_video_on", false);
        Prefs.putBoolean("schedule_opt.host_video_on", true);
        Prefs.putBoolean("schedule_opt.jbh", true);
        Prefs.putBoolean("schedule_opt.use_pmi", true);
        Prefs.putBoolean("schedule_opt.enable_waiting_room", true);

        // Not locked: the stored options decide.
        assertFalse(ProfileUtil.isVideoOnForAttendee(profile));
        assertTrue(ProfileUtil.isHostVideoOnDefault(profile));
        assertTrue(ProfileUtil.isJoinBeforeHostEnabled(profile));
        assertTrue(ProfileUtil.isUsePmiEnabled(profile));
        assertTrue(ProfileUtil.isWaitingRoomEnabled(profile));

        // Locked: the profile's own values decide.
        profile.setFlag(PTUserProfile.Flag.ATTENDEE_VIDEO_LOCKED, true);
        profile.setFlag(PTUserProfile.Flag.HOST_VIDEO_LOCKED, true);
        profile.setFlag(PTUserProfile.Flag.JBH_LOCKED, true);
        profile.setFlag(PTUserProfile.Flag.WAITING_ROOM_LOCKED, true);
        // Attendee video now follows the profile's true; host video is false because HOST_VIDEO_ON
        // was never set on this profile, though the stored option is true.
        assertTrue(ProfileUtil.isVideoOnForAttendee(profile));
        assertFalse(ProfileUtil.isHostVideoOnDefault(profile));
        // Join-before-host and waiting room likewise fall to their unset profile flags; use-PMI
        // has no lock set here and is not checked again.
        assertFalse(ProfileUtil.isJoinBeforeHostEnabled(profile));
        assertFalse(ProfileUtil.isWaitingRoomEnabled(profile));
    }

    @Test
    public void nothingStoredFallsBackToTheProfileAndNoProfileIsFalse() {
        PTUserProfile profile = new PTUserProfile("u1", "Asha Rao", "asha@school.example");
        // With no option stored, host video and use-PMI read the profile's flags directly.
        profile.setFlag(PTUserProfile.Flag.HOST_VIDEO_ON, true);
        profile.setFlag(PTUserProfile.Flag.DEFAULT_USE_PMI, true);
        assertTrue(ProfileUtil.isHostVideoOnDefault(profile));
        assertTrue(ProfileUtil.isUsePmiEnabled(profile));

        // A null profile gives false for each of the five checks.
        assertFalse(ProfileUtil.isVideoOnForAttendee(null));
        assertFalse(ProfileUtil.isHostVideoOnDefault(null));
        assertFalse(ProfileUtil.isJoinBeforeHostEnabled(null));
        assertFalse(ProfileUtil.isUsePmiEnabled(null));
        assertFalse(ProfileUtil.isWaitingRoomEnabled(null));
    }

    @Test
    public void listsCompareByPosition() {
        MeetingParticipant a = MeetingParticipant.newBuilder().setUserId("A").build();
        MeetingParticipant b = MeetingParticipant.newBuilder().setUserId("b").build();
        MeetingParticipant upperB = MeetingParticipant.newBuilder().setUserId("B").build();
        List<MeetingParticipant> ab = Arrays.asList(a, b);

        // User ids "b" and "B" match, so the same ids in the same order count as unchanged;
        // swapped order, a shorter list or one null list count as a change, two nulls do not.
        assertFalse(ProfileUtil.hasParticipantListChanged(ab, Arrays.asList(a, upperB)));
        assertTrue(ProfileUtil.hasParticipantListChanged(ab, Arrays.asList(upperB, a)));
        assertTrue(ProfileUtil.hasParticipantListChanged(ab, Collections.singletonList(a)));
        assertTrue(ProfileUtil.hasParticipantListChanged(ab, null));
        assertFalse(ProfileUtil.hasParticipantListChanged(null, null));

        // String lists follow the same rule: order matters, and null against an empty list counts
        // as a change.
        assertFalse(ProfileUtil.hasStringListChanged(Arrays.asList("x", "y"), Arrays.asList("x", "y")));
        assertTrue(ProfileUtil.hasStringListChanged(Arrays.asList("x", "y"), Arrays.asList("y", "x")));
        assertTrue(ProfileUtil.hasStringListChanged(null, Collections.<String>emptyList()));
        assertFalse(ProfileUtil.hasStringListChanged(null, null));
    }
}
