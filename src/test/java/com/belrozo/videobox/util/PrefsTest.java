/*
 * Checks Prefs, a static store over SharedPreferences. It covers typed puts and gets on the
 * "config" file, removal, batch string reads, named files and a per-user say-hi file. The getters
 * ending in 2 take a key and a default. Each test is followed by a sign-out, so a signed-in user
 * does not carry over into the suffix test.
 */
package com.belrozo.videobox.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.PTUserProfile;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

/** The settings store, given its context by the application at start. */
@RunWith(RobolectricTestRunner.class)
public class PrefsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        PTApp.getInstance().signOut();
    }

    @Test
    public void valuesRoundTripThroughTheConfigFile() {
        Prefs.putString("callme.phone_number", "5550100");
        Prefs.putBoolean("sdk_no_chat", true);
        Prefs.putInt("schedule_opt.audio_option", 1);
        Prefs.putLong("last_sync", 42L);

        assertEquals("5550100", Prefs.getString2("callme.phone_number", null));
        assertTrue(Prefs.getBoolean2("sdk_no_chat", false));
        assertEquals(1, Prefs.getInt2("schedule_opt.audio_option", 2));
        assertEquals(42L, Prefs.getLong2("last_sync", 0L));
        // Values written through Prefs land in the "config" shared preferences file, readable
        // without Prefs.
        assertEquals("5550100", context.getSharedPreferences("config", Context.MODE_PRIVATE)
                .getString("callme.phone_number", null));
        assertTrue(Prefs.contains2("sdk_no_chat"));

        // Putting a null string removes the key instead of storing null, so the default comes
        // back.
        Prefs.putString("callme.phone_number", null);
        assertFalse(Prefs.contains2("callme.phone_number"));
        assertEquals("none", Prefs.getString2("callme.phone_number", "none"));

        Prefs.remove("sdk_no_chat");
        assertFalse(Prefs.getBoolean2("sdk_no_chat", false));
        // removeAll accepts an empty key among the others and returns true; with no keys at all it
        // returns false.
        assertTrue(Prefs.removeAll("schedule_opt.audio_option", "", "last_sync"));
        assertEquals(2, Prefs.getInt2("schedule_opt.audio_option", 2));
        assertFalse(Prefs.contains2("last_sync"));
        assertFalse(Prefs.removeAll());
    }

    @Test
    public void emptyKeyGivesTheDefaultOrNull() {
        // An empty or null key returns the boolean default, yet getString2 with an empty key
        // returns null, not its default.
        assertTrue(Prefs.getBoolean2("", true));
        assertFalse(Prefs.getBoolean2(null, false));
        assertNull(Prefs.getString2("", "default"));
        assertFalse(Prefs.contains2(""));
        // An empty key set yields null rather than an empty map.
        assertNull(Prefs.getStrings(new HashSet<String>(), "x"));
    }

    @Test
    public void manyStringsAndNamedFiles() {
        HashMap<String, String> values = new HashMap<>();
        values.put("a", "1");
        values.put("b", "2");
        Prefs.putStrings(values);
        // Keys missing from the store map to the given default, here "-" for "c".
        HashMap<String, String> read = Prefs.getStrings(new HashSet<>(Arrays.asList("a", "b", "c")), "-");
        assertEquals("1", read.get("a"));
        assertEquals("2", read.get("b"));
        assertEquals("-", read.get("c"));

        Prefs.putStringToFile("zoom_phone_x", "k", "v");
        Prefs.putIntToFile("zoom_phone_x", "n", 7);
        Prefs.putBooleanToFile("zoom_phone_x", "f", true);
        assertEquals("v", Prefs.getStringFromFile("zoom_phone_x", "k", null));
        assertEquals(7, Prefs.getIntFromFile("zoom_phone_x", "n", 0));
        assertTrue(Prefs.getBooleanFromFile("zoom_phone_x", "f", false));
        // As with the config file, an empty key gives null rather than the default "d".
        assertNull(Prefs.getStringFromFile("zoom_phone_x", "", "d"));
        // Values written to a named file stay out of the config file.
        assertNull(Prefs.getString2("k", null));
    }

    @Test
    public void buddySuffixAndSayHiFileFollowTheSignedInUser() {
        // With nobody signed in the name comes back unchanged; once signed in, "_" and the user's
        // jid are appended.
        assertEquals("say_hi", Prefs.appendBuddySuffix("say_hi"));

        PTApp.getInstance().signIn(new PTUserProfile("jid1", "Asha Rao", "asha@school.example"));
        assertEquals("say_hi_jid1", Prefs.appendBuddySuffix("say_hi"));
        Prefs.putSayHiBoolean("buddy2", true);
        assertTrue(Prefs.getSayHiBoolean("buddy2", false));
        // Say-hi flags go to the shared preferences file named by that suffix.
        assertTrue(context.getSharedPreferences("say_hi_jid1", Context.MODE_PRIVATE).getBoolean("buddy2", false));
        // An empty buddy id gives the default.
        assertFalse(Prefs.getSayHiBoolean("", false));
    }
}
