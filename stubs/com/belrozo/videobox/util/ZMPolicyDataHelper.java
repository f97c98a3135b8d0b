package com.belrozo.videobox.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the native engine's policy store: boolean and int policies by id. A query of a
 * policy that was never set fails.
 */
public class ZMPolicyDataHelper {

    /** A boolean policy query's answer. */
    public static class PolicyValue {
        private final boolean success;
        private final boolean result;

        PolicyValue(boolean success, boolean result) {
            this.success = success;
            this.result = result;
        }

        public boolean isSuccess() {
            return success;
        }

        public boolean getResult() {
            return result;
        }
    }

    /** An int policy query's answer. */
    public static class IntQueryResult {
        private final boolean success;
        private final int result;

        IntQueryResult(boolean success, int result) {
            this.success = success;
            this.result = result;
        }

        public boolean isSuccess() {
            return success;
        }

        public int getResult() {
            return result;
        }
    }

    private static final ZMPolicyDataHelper instance = new ZMPolicyDataHelper();

    private final Map<Integer, Boolean> booleanPolicies = new HashMap<>();
    private final Map<Integer, Integer> intPolicies = new HashMap<>();

    private ZMPolicyDataHelper() {
    }

    public static ZMPolicyDataHelper getInstance() {
        return instance;
    }

    public synchronized PolicyValue queryBooleanPolicy(int id) {
        Boolean value = booleanPolicies.get(id);
        return new PolicyValue(value != null, value != null && value);
    }

    public synchronized void setBooleanValue(int id, boolean value) {
        booleanPolicies.put(id, value);
    }

    public synchronized IntQueryResult queryIntPolicy(int id) {
        Integer value = intPolicies.get(id);
        return new IntQueryResult(value != null, value == null ? 0 : value);
    }

    public synchronized void setIntPolicy(int id, int value) {
        intPolicies.put(id, value);
    }
}
