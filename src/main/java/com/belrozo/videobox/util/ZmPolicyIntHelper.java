/*
 * Reads and writes one integer policy through ZMPolicyDataHelper under the fixed id 226, returning
 * 0 when the query fails.
 */
package com.belrozo.videobox.util;

public class ZmPolicyIntHelper {

    public static int getPolicyInt() {
        ZMPolicyDataHelper.IntQueryResult intV = ZMPolicyDataHelper.getInstance().queryIntPolicy(226);
        if (intV.isSuccess()) {
            return intV.getResult();
        }
        return 0;
    }

    public static void setPolicyInt(int value) {
        ZMPolicyDataHelper.getInstance().setIntPolicy(226, value);
    }
}
