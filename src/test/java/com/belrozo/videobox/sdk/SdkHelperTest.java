/*
 * Checks SdkHelper. A context plus a non-empty number marks the mainboard meeting as launched. An
 * empty number or a null context still returns true but launches nothing.
 */
package com.belrozo.videobox.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.belrozo.videobox.mainboard.Mainboard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SdkHelperTest {

    @Test
    public void launchMeetingInitialisesTheBoardWithTheNumber() {
        assertTrue(SdkHelper.launchMeeting(RuntimeEnvironment.getApplication(), "9357717289"));
        assertTrue(Mainboard.getMainboard().isMeetingLaunched());
    }

    @Test
    public void launchMeetingWithoutNumberDoesNothingAndStillSaysTrue() {
        assertTrue(SdkHelper.launchMeeting(RuntimeEnvironment.getApplication(), ""));
        // A null context with a valid number is also a no-op that reports true.
        assertTrue(SdkHelper.launchMeeting(null, "9357717289"));
        assertFalse(Mainboard.getMainboard().isMeetingLaunched());
    }

    @Test
    public void customizedUiNeedsTheSdkAndThePref() {
        // With no SDK set, the customized UI stays off, and setSdk(null) reads back as null.
        assertFalse(SdkHelper.isCustomizedUiEnabled());
        SdkHelper.setSdk(null);
        assertEquals(null, SdkHelper.getSdk());
    }
}
