/*
 * Checks that ZmPolicyIntHelper reads 0 while its policy is unset, returns what setPolicyInt
 * stored, and that the value reaches ZMPolicyDataHelper under policy 226.
 */
package com.belrozo.videobox.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ZmPolicyIntHelperTest {

    @Test
    public void readsBackWhatIsWrittenAndZeroWhenTheQueryFails() {
        // Policy 226 has not been set, so its query fails.
        assertEquals(0, ZmPolicyIntHelper.getPolicyInt());
        ZmPolicyIntHelper.setPolicyInt(3);
        assertEquals(3, ZmPolicyIntHelper.getPolicyInt());
        // Reading the store directly confirms that setPolicyInt wrote to it and did not only keep
        // the value in the helper.
        assertEquals(3, ZMPolicyDataHelper.getInstance().queryIntPolicy(226).getResult());
    }
}
