/*
 * Exercises SipPhoneUtil's phone number helpers, per-user settings, screen checks and message
 * sending against the PTApp and SipCallManager singletons. setUp starts the app and installs
 * account info with "1" and "650", which the formatted results show as the prefix +1 650. tearDown
 * restores the number helper, clears the account and signs out, so each test starts from the same
 * shared state. The number functions are checked both with a ZMPhoneNumberHelper in place and with
 * that field forced to null, where simpler fallbacks answer.
 */
package com.belrozo.videobox.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.belrozo.videobox.ConfActivity;
import com.belrozo.videobox.SimpleActivity;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.PTUserProfile;
import com.belrozo.videobox.ptapp.SipAccountInfo;
import com.belrozo.videobox.sip.server.SipCallManager;
import com.belrozo.videobox.sip.server.ZMPhoneNumberHelper;
import com.belrozo.videobox.view.sip.SipPhoneFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class SipPhoneUtilTest {

    @Before
    public void setUp() {
        PTApp.getInstance().initPTApp();
        SipCallManager.getInstance().setSipAccountInfo(new SipAccountInfo("1", "650"));
    }

    @After
    public void tearDown() throws Exception {
        // Restored first, so that a test which nulled the helper does not pass that on to the next
        // test.
        setPhoneNumberHelper(new ZMPhoneNumberHelper());
        SipCallManager.getInstance().setSipAccountInfo(null);
        PTApp.getInstance().signOut();
    }

    /** The engine has no phone number library until it starts; the fallbacks stand in for it. */
    private static void setPhoneNumberHelper(ZMPhoneNumberHelper helper) throws Exception {
        // The field is private, so it is set through reflection with access checks turned off.
        Field field = PTApp.class.getDeclaredField("phoneNumberHelper");
        field.setAccessible(true);
        field.set(PTApp.getInstance(), helper);
    }

    @Test
    public void numbersGoThroughThePhoneNumberHelper() {
        assertEquals("+1 650 555 1234", SipPhoneUtil.formatWithCurrentCountry("5551234"));
        // With the flag true, the result is the bare digits with no plus or spaces, while
        // formatWithCurrentCountry spaces them out as +1 650 555 1234.
        assertEquals("6505551234", SipPhoneUtil.formatPhoneNumberWithOptions("5551234", "1", "650", true));
        assertEquals("+16505551234", SipPhoneUtil.normalizePhoneNumber("555-1234"));
        assertTrue(SipPhoneUtil.isSamePhoneNumber("+16505551234", "650 555 1234"));
        assertTrue(SipPhoneUtil.isValidPhoneNumber("650-555-1234"));
        assertFalse(SipPhoneUtil.isValidPhoneNumber("650-CALL-NOW"));
        assertTrue(SipPhoneUtil.isDialableNumber("+1 650 555 1234"));
        // A number made of digits reports type 1 and one containing letters reports type 2; an
        // empty string gives 0 in nullAndEmptyNumbers.
        assertEquals(1, SipPhoneUtil.getPhoneNumberType("+16505551234"));
        assertEquals(2, SipPhoneUtil.getPhoneNumberType("+1650abc1234"));
        // Extensions stay as they are.
        assertEquals("1234", SipPhoneUtil.formatWithCurrentCountry("1234"));
        assertEquals("1234", SipPhoneUtil.normalizePhoneNumber("1234"));
    }

    @Test
    public void withoutAHelperThePlainFallbacksApply() throws Exception {
        setPhoneNumberHelper(null);
        // Without a helper the formatters hand the input back unchanged, but normalizePhoneNumber
        // still adds +1 and 650 from the account info.
        assertEquals("5551234", SipPhoneUtil.formatWithCurrentCountry("5551234"));
        assertEquals("555 1234", SipPhoneUtil.formatPhoneNumber("555 1234"));
        assertEquals("+16505551234", SipPhoneUtil.normalizePhoneNumber("5551234"));
        assertTrue(SipPhoneUtil.isSamePhoneNumber("5551234", "5551234"));
        // Comparison falls back to exact string equality, so the spaced form no longer matches.
        assertFalse(SipPhoneUtil.isSamePhoneNumber("5551234", "555 1234"));
        assertTrue(SipPhoneUtil.isValidPhoneNumber("+123456"));
        assertFalse(SipPhoneUtil.isValidPhoneNumber("+12345"));
        // These cases show that the fallback validity check wants a leading plus: seven characters
        // pass, six fail, and ten plain digits fail.
        assertFalse(SipPhoneUtil.isValidPhoneNumber("6505551234"));
        assertTrue(SipPhoneUtil.isDialableNumber("6505551234"));
        assertFalse(SipPhoneUtil.isDialableNumber("+16505551234"));
        // Dialability works the other way round: ten plain digits pass, while a leading plus or
        // twenty digits fail.
        assertFalse(SipPhoneUtil.isDialableNumber("12345678901234567890"));
    }

    @Test
    public void nullAndEmptyNumbers() {
        assertEquals("", SipPhoneUtil.formatWithCurrentCountry(null));
        assertEquals("", SipPhoneUtil.formatPhoneNumberWithOptions(null, "1", "650", false));
        // formatWithCurrentCountry returns an empty string for null, but formatPhoneNumber returns
        // null for an empty input.
        assertNull(SipPhoneUtil.formatPhoneNumber(""));
        assertFalse(SipPhoneUtil.isSamePhoneNumber("", ""));
        assertFalse(SipPhoneUtil.isValidPhoneNumber(null));
        assertEquals(0, SipPhoneUtil.getPhoneNumberType(""));

        // Clearing the account removes the prefix, so formatting and normalising leave the digits
        // as given.
        SipCallManager.getInstance().setSipAccountInfo(null);
        assertEquals("", SipPhoneUtil.formatWithCurrentCountry(null));
        assertEquals("5551234", SipPhoneUtil.formatWithCurrentCountry("5551234"));
        assertEquals("5551234", SipPhoneUtil.normalizePhoneNumber("5551234"));
    }

    @Test
    public void settingsLiveInOneFilePerUser() {
        Context context = RuntimeEnvironment.getApplication();
        PTApp.getInstance().signIn(new PTUserProfile("jid-ann", "Ann", "ann@example.org"));
        // The file name is a fixed prefix followed by the signed-in user's jid, and the direct
        // read below shows that the setters write into that file.
        assertEquals("zoom_phone_jid-ann", SipPhoneUtil.getPrefsName());
        SipPhoneUtil.setStringSetting("ring", "bells");
        SipPhoneUtil.setIntSetting("volume", 7);
        SipPhoneUtil.setBooleanSetting("vibrate", true);
        SharedPreferences file = context.getSharedPreferences("zoom_phone_jid-ann", Context.MODE_PRIVATE);
        assertEquals("bells", file.getString("ring", null));
        assertEquals("bells", SipPhoneUtil.getStringSetting("ring", null));
        assertEquals(7, SipPhoneUtil.getIntSetting("volume", 0));
        assertTrue(SipPhoneUtil.getBooleanSetting("vibrate", false));

        // Signing in another user switches to a different file, so the earlier values are absent
        // and the defaults come back.
        PTApp.getInstance().signIn(new PTUserProfile("jid-bob", "Bob", "bob@example.org"));
        assertEquals("none", SipPhoneUtil.getStringSetting("ring", "none"));
        assertEquals(0, SipPhoneUtil.getIntSetting("volume", 0));
    }

    @Test
    public void savePbxPreferencesMovesThePbxKeys() {
        Context context = RuntimeEnvironment.getApplication();
        PTApp.getInstance().signIn(new PTUserProfile("jid-cal", "Cal", "cal@example.org"));
        Prefs.putInt("pbx_fragment_index", 2);
        Prefs.putBoolean("PBX_FIRST_IGNORE", false);
        Prefs.putString("sip_switch_to_carrier_number", "+16505550000");
        Prefs.putBoolean("PBX_SLA_FIRST_USE", true);

        // Moves the four keys set above: each is removed from Prefs, and the three non-default
        // values appear in the user's file.
        SipPhoneUtil.savePbxPreferences(context);

        assertEquals(2, SipPhoneUtil.getIntSetting("pbx_fragment_index", 0));
        assertFalse(SipPhoneUtil.getBooleanSetting("PBX_FIRST_IGNORE", true));
        assertEquals("+16505550000", SipPhoneUtil.getStringSetting("sip_switch_to_carrier_number", null));
        // A default value is not copied.
        assertFalse(context.getSharedPreferences("zoom_phone_jid-cal", Context.MODE_PRIVATE).contains("PBX_SLA_FIRST_USE"));
        assertFalse(Prefs.contains2("pbx_fragment_index"));
        assertFalse(Prefs.contains2("PBX_FIRST_IGNORE"));
        assertFalse(Prefs.contains2("sip_switch_to_carrier_number"));
        assertFalse(Prefs.contains2("PBX_SLA_FIRST_USE"));
    }

    @Test
    public void aMeetingScreenInFrontCountsAsInCall() {
        assertFalse(SipPhoneUtil.isInCallOrMeeting());
        // The in-call check follows the resumed activity: it is true once ConfActivity is set up
        // and false again after pause.
        ActivityController<ConfActivity> controller = Robolectric.buildActivity(ConfActivity.class).setup();
        assertTrue(SipPhoneUtil.isInCallOrMeeting());
        assertTrue(SipPhoneUtil.isConfFragmentActive());
        assertFalse(SipPhoneUtil.isSipPhoneFragmentShowing());
        controller.pause();
        assertFalse(SipPhoneUtil.isInCallOrMeeting());
        controller.stop().destroy();
    }

    @Test
    public void thePhoneScreenInFrontCountsAsShowing() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // The shadow of the starting activity records the show call, and its intent is then used
        // to build a SimpleActivity hosting SipPhoneFragment.
        SimpleActivity.show(from, SipPhoneFragment.class.getName(), null, 0);
        ActivityController<SimpleActivity> controller =
                Robolectric.buildActivity(SimpleActivity.class, shadowOf(from).getNextStartedActivity()).setup();
        assertTrue(SipPhoneUtil.isSipPhoneFragmentShowing());
        assertFalse(SipPhoneUtil.isConfFragmentActive());
        controller.pause().stop().destroy();
    }

    @Test
    public void sipMessagesNeedAnAccountAndASignedInUser() {
        // tearDown signed out and setUp signs no one in, so with no user this send records
        // nothing.
        SipPhoneUtil.sendSipMessage("+16505551234", "hello");
        assertTrue(SipCallManager.getInstance().getSentMessages("+16505551234").isEmpty());

        PTApp.getInstance().signIn(new PTUserProfile("jid-dee", "Dee", "dee@example.org"));
        SipPhoneUtil.sendSipMessage("+16505551234", "hello");
        assertEquals("hello", SipCallManager.getInstance().getSentMessages("+16505551234").get(0));

        SipCallManager.getInstance().setSipAccountInfo(null);
        SipPhoneUtil.sendSipMessage("+16505551234", "again");
        // With the account cleared, the second message is dropped and the count stays at one.
        assertEquals(1, SipCallManager.getInstance().getSentMessages("+16505551234").size());
    }
}
