/*
 * Checks PrefsHelper's static accessors after building it with a TeacherMeeting activity: unset
 * keys read as 0 for ints and DNF for strings, and stored values read back unchanged.
 */
package com.renrivia.virtualclassroom;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PrefsHelperTest {

    @Test
    public void missingKeysReadAsZeroAndDnfAndStoredOnesReadBack() {
        new PrefsHelper(Robolectric.buildActivity(TeacherMeeting.class).setup().get());
        assertEquals(0, PrefsHelper.getIntPref("teacher_id"));
        assertEquals("DNF", PrefsHelper.getStringPref("teacher_name"));

        PrefsHelper.putIntPref("teacher_id", 42);
        PrefsHelper.putStringPref("teacher_name", "Asha Rao");
        assertEquals(42, PrefsHelper.getIntPref("teacher_id"));
        assertEquals("Asha Rao", PrefsHelper.getStringPref("teacher_name"));
    }
}
