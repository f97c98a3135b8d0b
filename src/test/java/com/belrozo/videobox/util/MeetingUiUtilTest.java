/*
 * Exercises the meeting helper functions against the shared PTApp instance, driving each branch by
 * signing a profile in with signIn and then changing its flags, stored preferences, meetings or
 * messenger state before reading the result. Expected values follow from the fixed profile that
 * signIn builds, and tearDown signs out and clears the call state after each test.
 */
package com.belrozo.videobox.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.telephony.TelephonyManager;

import androidx.collection.LongSparseArray;

import com.belrozo.videobox.ConfActivity2;
import com.belrozo.videobox.ConfActivityNormal;
import com.belrozo.videobox.ptapp.CallInCountry;
import com.belrozo.videobox.ptapp.CallInCountryInfo;
import com.belrozo.videobox.ptapp.CallinCountryList;
import com.belrozo.videobox.ptapp.MeetingHelper;
import com.belrozo.videobox.ptapp.MeetingList;
import com.belrozo.videobox.ptapp.MeetingParticipant;
import com.belrozo.videobox.ptapp.MeetingQuery;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.PTUserProfile;
import com.belrozo.videobox.settings.CallMeSettings;
import com.belrozo.videobox.view.MeetingItem;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

/** Audio and meetings, switches and join. */
@RunWith(RobolectricTestRunner.class)
public class MeetingUiUtilTest {

    /**
     * One minute in milliseconds; meeting times are built in milliseconds and turned into seconds
     * by oneOff.
     */
    private static final long MINUTE = 60 * 1000L;

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Clearing the call state and signing out keeps a profile or call from one test reaching the
     * next through the shared PTApp instance.
     */
    @After
    public void tearDown() {
        PTApp.getInstance().setCallState(false, false);
        PTApp.getInstance().signOut();
    }

    /**
     * Signs in a profile with personal meeting number 5550001 and two call-in countries, GB with
     * call type 1 listed first and US with call type 2; the tests below rely on that order and
     * those values.
     */
    private PTUserProfile signIn() {
        PTUserProfile profile = new PTUserProfile("u1", "Asha Rao", "asha@school.example");
        profile.setPersonalMeetingNumber(5550001L);
        profile.setCallInCountryInfo(new CallInCountryInfo(Arrays.asList(
                new CallInCountry("GB", "+44", "United Kingdom", "+44 20 7946 0000", "020 7946 0000", 1),
                new CallInCountry("US", "+1", "United States", "+1 555 0100", "555 0100", 2))));
        PTApp.getInstance().signIn(profile);
        return profile;
    }

    @Test
    public void defaultAudioTypeComesFromTheProfileElseTheStoredOption() {
        PTUserProfile profile = signIn();
        // With no stored option the profile yields 2; a stored 1 then wins, and each flag set
        // below overrides the result before it.
        assertEquals(2, MeetingUiUtil.getDefaultAudioType(profile));
        Prefs.putInt("schedule_opt.audio_option", 1);
        assertEquals(1, MeetingUiUtil.getDefaultAudioType(profile));
        // Third party is kept only while it is enabled.
        Prefs.putInt("schedule_opt.audio_option", 3);
        assertEquals(2, MeetingUiUtil.getDefaultAudioType(profile));
        profile.setFlag(PTUserProfile.Flag.THIRD_PARTY_AUDIO_ENABLED, true);
        assertEquals(3, MeetingUiUtil.getDefaultAudioType(profile));
        profile.setFlag(PTUserProfile.Flag.DEFAULT_AUDIO_TELEPHONY, true);
        assertEquals(1, MeetingUiUtil.getDefaultAudioType(profile));
        profile.setFlag(PTUserProfile.Flag.AUDIO_BOTH_FORCED, true);
        assertEquals(0, MeetingUiUtil.getDefaultAudioType(profile));
    }

    @Test
    public void callMeStatusFollowsTheCallInCountries() {
        // Without a signed-in profile, and for an empty number, the status is 100; a number whose
        // prefix is a listed call-in code (+44) gives 1 and an unlisted one (+91) gives 0.
        assertEquals(100, MeetingUiUtil.getCallMeStatus("+44 7700 900123"));
        signIn();
        assertEquals(1, MeetingUiUtil.getCallMeStatus("+44 7700 900123"));
        assertEquals(0, MeetingUiUtil.getCallMeStatus("+91 98765 43210"));
        assertEquals(100, MeetingUiUtil.getCallMeStatus(""));
    }

    @Test
    public void selectedCountryIsTheSavedOrDeviceCountryWhenListedElseTheFirstListed() {
        assertNull(MeetingUiUtil.getSelectedCountryInfo(app));
        signIn();
        shadowOf((TelephonyManager) app.getSystemService(TelephonyManager.class)).setSimCountryIso("us");

        CallMeSettings.CountryCode device = MeetingUiUtil.getSelectedCountryInfo(app);
        // The SIM's lower-case "us" comes back upper-case, and the listed "+1" is returned as "1".
        assertEquals("US", device.isoCountryCode);
        assertEquals("1", device.countryCode);

        new CallMeSettings.CountryCode("44", "gb", "United Kingdom").save("callme.select_country");
        // A saved country that is listed is returned as saved, lower-case code included.
        assertEquals("gb", MeetingUiUtil.getSelectedCountryInfo(app).isoCountryCode);

        new CallMeSettings.CountryCode("33", "FR", "France").save("callme.select_country");
        // France is not listed, so the first listed country, GB, comes back with every field from
        // its list entry and the plus dropped from its code.
        CallMeSettings.CountryCode first = MeetingUiUtil.getSelectedCountryInfo(app);
        assertEquals("GB", first.isoCountryCode);
        assertEquals("44", first.countryCode);
        assertEquals("United Kingdom", first.countryName);
        assertEquals("+44 20 7946 0000", first.number);
        assertEquals("020 7946 0000", first.displayNumber);
        assertEquals(1, first.callType);
    }

    @Test
    public void upcomingMeetingsAreTheGroupJustStartedElseTheSoonestToday() {
        long now = System.currentTimeMillis();
        // Run in the zone where it is now mid-day, so that every meeting below falls on today.
        int minutesToNoon = (int) (12 * 60 - now / MINUTE % (24 * 60));
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(new SimpleTimeZone((int) (minutesToNoon * MINUTE), "noon"));
        try {
            assertUpcomingMeetings(now);
        } finally {
            // Restoring the zone in finally keeps the noon zone out of later tests even when an
            // assertion fails.
            TimeZone.setDefault(zone);
        }
    }

    private void assertUpcomingMeetings(long now) {
        signIn();
        MeetingHelper helper = PTApp.getInstance().getMeetingHelper();
        // 01:00 tomorrow is within a day of now, but not today.
        helper.addMeeting(oneOff(7100006L, now + 13 * 60 * MINUTE, 0));
        assertTrue(MeetingUiUtil.getUpcomingMeetings().isEmpty());
        helper.addMeeting(oneOff(7100001L, now - 5 * MINUTE, 0));
        helper.addMeeting(oneOff(7100002L, now - 20 * MINUTE, 0));
        helper.addMeeting(oneOff(7100003L, now + 30 * MINUTE, 0));
        helper.addMeeting(oneOff(7100004L, now + 5 * MINUTE, 1));
        // Daily since three days ago, next today at the same time as 7100003.
        helper.addMeeting(CallinCountryList.newBuilder().setMeetingNumber(7100005L)
                .setRepeatType(CallinCountryList.RepeatType.REPEAT).setRecurrenceType(1)
                .setStartTime((now + 30 * MINUTE - 3 * 24 * 60 * MINUTE) / 1000).build());

        // 7100001 started 5 minutes ago; 7100002, 20 minutes old, is past the ten-minute limit and
        // stays out.
        assertEquals(Arrays.asList(7100001L), numbers(MeetingUiUtil.getUpcomingMeetings()));

        // Once the last one is more than ten minutes old, the soonest future group comes instead.
        helper.addMeeting(oneOff(7100001L, now - 11 * MINUTE, 0));
        List<MeetingItem> upcoming = MeetingUiUtil.getUpcomingMeetings();
        // 7100004 at five minutes ahead would be soonest but has status 1 and is skipped; the
        // one-off and the daily meeting, both thirty minutes ahead, form the group with the daily
        // one second.
        assertEquals(Arrays.asList(7100003L, 7100005L), numbers(upcoming));
        // The daily meeting's real start time is today's occurrence, worked out from its start
        // three days back, and equals the one-off's start.
        assertEquals(upcoming.get(0).getStartTime(), upcoming.get(1).getRealStartTime());
    }

    @Test
    public void monthlyAndYearlyMeetingsNextFallOnTheirCalendarDay() {
        // 13 months and a day on, a monthly meeting of 31 January next falls on 31 March.
        assertEquals(at(2024, Calendar.MARCH, 31), next(4, at(2023, Calendar.JANUARY, 31), at(2024, Calendar.MARCH, 1)));
        // A yearly meeting on the last day of the year, asked about a year and a day later, next
        // falls on that day of the year asked about.
        assertEquals(at(2024, Calendar.DECEMBER, 31), next(5, at(2022, Calendar.DECEMBER, 31), at(2024, Calendar.JANUARY, 1)));
    }

    @Test
    public void scheduledEntriesNeedTopicAndLinkAndSkipOwnRecordedOneOffs() {
        signIn();
        // The user's own one-off, known to the helper, so its list entry is skipped.
        PTApp.getInstance().getMeetingHelper().addMeeting(oneOff(7200001L, 1000L, 0));
        // A one-off of another host where the user is an alternative host counts as the user's own.
        PTApp.getInstance().getMeetingHelper().addMeeting(CallinCountryList.newBuilder().setMeetingNumber(7200004L)
                .addAlterHost(MeetingParticipant.newBuilder().setEmail("asha@school.example").build()).build());
        MeetingList list = new MeetingList();
        list.add(query(7200001L, "Own", "asha@school.example"));
        list.add(query(7200004L, "Alternative", "ravi@school.example"));
        list.add(query(7200002L, "Other host", "ravi@school.example"));
        list.add(query(7200003L, "", "ravi@school.example"));
        list.add(MeetingQuery.newBuilder().setTopic("No number").setStartTime(2000L).build());

        List<MeetingItem> items = MeetingUiUtil.getMeetingItemsFromList(list, new LongSparseArray<MeetingItem>());
        // 7200001 (own) and 7200004 (alternative host) are skipped, 7200003 is dropped for its
        // empty topic, and the entry with no number is kept with number 0.
        assertEquals(Arrays.asList(7200002L, 0L), numbers(items));
        // List start times are in seconds, so 2000 becomes 2,000,000 milliseconds.
        assertEquals(2000L * 1000, items.get(1).getRealStartTime());

        // With recorded meetings, only entries for them are kept.
        LongSparseArray<MeetingItem> recorded = new LongSparseArray<>();
        recorded.put(7200009L, MeetingItem.fromMeetingInfo(oneOff(7200009L, 1000L, 0)));
        // 7200009 is not in the list, so once any recorded meeting is given no entry survives.
        assertTrue(MeetingUiUtil.getMeetingItemsFromList(list, recorded).isEmpty());
        // An empty list with recorded meetings yields null rather than an empty list.
        assertNull(MeetingUiUtil.getMeetingItemsFromList(new MeetingList(), recorded));
    }

    @Test
    public void schedulingIsOffOnlyWhenRestrictedWithNeitherLeaveNorDelegate() {
        PTUserProfile profile = signIn();
        // Scheduling starts enabled; restriction turns it off and delegation turns it back on
        // despite the restriction.
        assertTrue(MeetingUiUtil.isSchedulingEnabled());
        profile.setFlag(PTUserProfile.Flag.SCHEDULING_RESTRICTED, true);
        assertFalse(MeetingUiUtil.isSchedulingEnabled());
        profile.setFlag(PTUserProfile.Flag.SCHEDULING_DELEGATED, true);
        assertTrue(MeetingUiUtil.isSchedulingEnabled());
    }

    @Test
    public void currentMeetingIsTheJoinedOneElseThePersonalNumber() {
        signIn();
        PTApp.getInstance().getMeetingHelper().addMeeting(oneOff(7300001L, 1000L, 0));
        // The number is given with a dash and still resolves to meeting 7300001.
        PTApp.getInstance().joinMeeting("Asha", "730-0001");
        assertEquals(7300001L, MeetingUiUtil.getCurrentMeeting().getMeetingNo());
        assertEquals(7300001L, MeetingUiUtil.getCurrentMeetingTime());
        // The user number is the profile's personal meeting number and the JID is the profile id.
        assertEquals(5550001L, MeetingUiUtil.getMyUserNumber());
        assertEquals("u1", MeetingUiUtil.getUserJid());
    }

    @Test
    public void switchAudioModeIsSkippedDuringACall() {
        signIn();
        PTApp ptApp = PTApp.getInstance();
        ptApp.setCallState(true, false);
        // While a call is in progress the switch does nothing, so phone audio stays off.
        MeetingUiUtil.switchAudioMode(0);
        assertFalse(ptApp.isPhoneAudio());

        ptApp.setCallState(false, false);
        MeetingUiUtil.switchAudioMode(0);
        assertTrue(ptApp.isPhoneAudio());
        assertEquals(0, ptApp.getZoomProductHelper().getAudioType());
        MeetingUiUtil.switchAudioMode(1);
        assertFalse(ptApp.isPhoneAudio());
        assertEquals(1, ptApp.getZoomProductHelper().getAudioType());
        // 7 is not an accepted mode, so the audio type stays 1.
        MeetingUiUtil.switchAudioMode(7);
        assertEquals(1, ptApp.getZoomProductHelper().getAudioType());
    }

    @Test
    public void conferenceFailMessagesNameTheCause() {
        Resources res = app.getResources();
        // Code 1 formats the network error text with the second argument, here 5.
        assertEquals(res.getString(com.belrozo.videobox.R.string.zm_msg_conffail_neterror_confirm, 5),
                MeetingUiUtil.getConferenceFailMessage(res, 1, 5));
        assertEquals("This meeting is locked by the host.", MeetingUiUtil.getConferenceFailMessage(res, 12, 0));
        // Code 9 names the participant limit only when the limit argument is non-zero; with 0 it
        // falls back to the unknown-error text carrying the code, as an unknown code such as 4242
        // does.
        assertEquals("This meeting has reached its limit of 100 participants.",
                MeetingUiUtil.getConferenceFailMessage(res, 9, 100));
        assertEquals("Unable to join the meeting because of an unknown error (9).",
                MeetingUiUtil.getConferenceFailMessage(res, 9, 0));
        assertEquals("Unable to join the meeting because of an unknown error (4242).",
                MeetingUiUtil.getConferenceFailMessage(res, 4242, 0));
        assertTrue(MeetingUiUtil.getConferenceFailMessage(res, 5003, 0).contains("5003"));
        assertTrue(MeetingUiUtil.getConferenceFailMessage(res, 24, 0).contains(MeetingLimitUtil.getWebDomain()));
    }

    @Test
    public void startCallOpensTheMeetingScreenForAnOutgoingCall() {
        signIn();
        // Meeting number 0 starts an outgoing call to the phone number.
        MeetingUiUtil.startCall(app, 0, "+44 7700 900123", "Asha");

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(ConfActivityNormal.class.getName(), started.getComponent().getClassName());
        assertEquals(0L, started.getLongExtra(ConfActivity2.EXTRA_MEETING_NO, -1));
        // The user name extra comes from the signed-in profile, while the screen name is the
        // argument passed in.
        assertEquals("Asha Rao", started.getStringExtra(ConfActivity2.EXTRA_USER_NAME));
        assertEquals("+44 7700 900123", started.getStringExtra(ConfActivity2.EXTRA_CALLED_NUMBER));
        assertEquals("Asha", started.getStringExtra(ConfActivity2.EXTRA_SCREEN_NAME));
        assertTrue(PTApp.getInstance().isCallOutGoing());

        // With a meeting number the phone number is not passed.
        MeetingUiUtil.startCall(app, 7400001L, "+44 7700 900123", "Asha");
        started = shadowOf(app).getNextStartedActivity();
        assertEquals(7400001L, started.getLongExtra(ConfActivity2.EXTRA_MEETING_NO, -1));
        // With a meeting number the called number extra is an empty string, not absent.
        assertEquals("", started.getStringExtra(ConfActivity2.EXTRA_CALLED_NUMBER));
    }

    @Test
    public void connectToMeetingStartsWhatIsNeededAndJoins() {
        // No profile is signed in here; connecting makes PTApp available and joins under the given
        // name, which becomes the first participant's first name.
        MeetingUiUtil.connectToMeeting("7500001", "Ravi");
        assertTrue(PTApp.getInstance().isAvailable());
        assertEquals(7500001L, MeetingUiUtil.getCurrentMeeting().getMeetingNo());
        assertEquals("Ravi", PTApp.getInstance().getMeetingParticipantAt(0).getFirstName());
    }

    @Test
    public void roleSwitchesReadTheProfileAndAreFalseWithoutOne() {
        // With no profile every role switch reads false.
        assertFalse(MeetingUiUtil.canShowMeetingEntry(false));
        assertFalse(MeetingUiUtil.isMeetingFeatureAllowed(true, true));
        assertFalse(MeetingUiUtil.isSchedulingEnabled());
        assertFalse(MeetingUiUtil.isMessengerReady());
        assertFalse(MeetingUiUtil.isChatEnabled());

        PTUserProfile profile = signIn();
        profile.setFlag(PTUserProfile.Flag.LOGIN_USER, true);
        assertTrue(MeetingUiUtil.canShowMeetingEntry(false));
        // With true the entry also needs the join flag, and the host role below turns it off
        // again; with false the login flag alone is enough.
        assertFalse(MeetingUiUtil.canShowMeetingEntry(true));
        profile.setFlag(PTUserProfile.Flag.JOIN_MEETING_ALLOWED, true);
        assertTrue(MeetingUiUtil.canShowMeetingEntry(true));
        profile.setFlag(PTUserProfile.Flag.HOST_ROLE, true);
        assertFalse(MeetingUiUtil.canShowMeetingEntry(true));
        assertTrue(MeetingUiUtil.isMeetingFeatureAllowed(false, true));
        assertFalse(MeetingUiUtil.isMeetingRequiredAction(true));

        profile.setFlag(PTUserProfile.Flag.SCHEDULING_RESTRICTED, true);
        assertFalse(MeetingUiUtil.isSchedulingEnabled());
        profile.setFlag(PTUserProfile.Flag.SCHEDULING_DELEGATED, true);
        assertTrue(MeetingUiUtil.isSchedulingEnabled());

        assertTrue(MeetingUiUtil.isMessengerReady());
        assertTrue(MeetingUiUtil.isChatAvailable());
        PTApp.getInstance().getZoomMessenger().setMessengerState(2);
        // Messenger state 2 makes chat unavailable although the messenger reads ready.
        assertFalse(MeetingUiUtil.isChatAvailable());
    }

    @Test
    public void chatDisabledDialogShowsOncePerUser() {
        PTUserProfile profile = signIn();
        assertTrue(MeetingUiUtil.isChatEnabled());
        // With chat enabled the dialog is not due.
        assertFalse(MeetingUiUtil.shouldShowChatDisabledDialog());

        profile.setFlag(PTUserProfile.Flag.CHAT_DISABLED, true);
        assertFalse(MeetingUiUtil.isChatEnabled());
        assertTrue(MeetingUiUtil.shouldShowChatDisabledDialog());
        // A second ask for the same user is false, so the dialog shows once.
        assertFalse(MeetingUiUtil.shouldShowChatDisabledDialog());

        PTApp.getInstance().signIn(new PTUserProfile("u2", "Ravi Kumar", "ravi@school.example"));
        PTApp.getInstance().getCurrentUserProfile().setFlag(PTUserProfile.Flag.CHAT_DISABLED, true);
        // The once-only mark is kept per user, so a new user with chat disabled is shown it again.
        assertTrue(MeetingUiUtil.shouldShowChatDisabledDialog());
    }

    @Test
    public void callFeatureNeedsALiveHostAndTelephony() {
        // A fully set-up activity serves as the live host.
        ConfActivityNormal host = Robolectric.buildActivity(ConfActivityNormal.class).setup().get();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, false);
        assertFalse(MeetingUiUtil.isCallFeatureAvailable(host));
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        assertTrue(MeetingUiUtil.isCallFeatureAvailable(host));
        host.finish();
        // Once the host is finishing, the feature reads unavailable even with telephony present.
        assertFalse(MeetingUiUtil.isCallFeatureAvailable(host));
    }

    /**
     * Start times are held in seconds, so the milliseconds are divided by 1000; status passes
     * through unchanged.
     */
    private static CallinCountryList oneOff(long number, long startMillis, int status) {
        return CallinCountryList.newBuilder().setMeetingNumber(number).setStartTime(startMillis / 1000)
                .setMeetingStatus(status).build();
    }

    private static long at(int year, int month, int day) {
        return new GregorianCalendar(year, month, day, 9, 0).getTimeInMillis();
    }

    /**
     * Builds a repeating meeting of the given recurrence type from start and asks for its next
     * occurrence after now.
     */
    private static long next(int recurrenceType, long start, long now) {
        return MeetingUiUtil.getNextRecurrenceTime(now, MeetingItem.fromMeetingInfo(CallinCountryList.newBuilder()
                .setRepeatType(CallinCountryList.RepeatType.REPEAT).setRecurrenceType(recurrenceType).setStartTime(start / 1000).build()));
    }

    private static MeetingQuery query(long number, String topic, String hostEmail) {
        return MeetingQuery.newBuilder().setMeetingNumber(number).setTopic(topic)
                .setJoinUrl("https://meetings.example/j/" + number).setHostEmail(hostEmail).setStartTime(1000L).build();
    }

    /**
     * Meeting numbers in list order, so assertions check both which items survive and their order.
     */
    private static List<Long> numbers(List<MeetingItem> items) {
        Long[] numbers = new Long[items.size()];
        for (int i = 0; i < numbers.length; i++) {
            numbers[i] = items.get(i).getMeetingNo();
        }
        return Arrays.asList(numbers);
    }
}
