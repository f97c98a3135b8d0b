/*
 * Checks that the country check is off after setup and that the version config built from the app
 * reports version code 1 with no install resource file names.
 */
package com.belrozo.videobox.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.belrozo.videobox.config2.VCodeConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CountryConfigTest {

    @Test
    public void countryCheckIsOffAndTheVersionConfigKeepsTheVersionCode() {
        CountryConfig.getInstance().setup(RuntimeEnvironment.getApplication());
        assertFalse(CountryConfig.getInstance().isEnabled());

        VCodeConfig config = VCodeConfig.fromContext(RuntimeEnvironment.getApplication());
        // The name list is null, and toString shows it as empty after the equals sign.
        assertNull(config.getInstallResFileNames());
        assertEquals("ConfigForVCode{mVersionCode=1, mInstallResFileNameList=}", config.toString());
    }
}
