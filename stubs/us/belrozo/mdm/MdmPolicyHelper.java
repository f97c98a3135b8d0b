package us.belrozo.mdm;

/**
 * Stand-in for the device-management policy reader: the call-me restrictions that a managed
 * device's administrator sets. None is set until the setters set them.
 */
public class MdmPolicyHelper {

    private static volatile boolean callMeDisabled;
    private static volatile boolean autoCallMeDisabled;

    public static boolean isCallMeDisabled() {
        return callMeDisabled;
    }

    public static void setCallMeDisabled(boolean disabled) {
        callMeDisabled = disabled;
    }

    /** Automatic call-me is off when it is turned off, or when call-me is. */
    public static boolean isAutoCallMeDisabled() {
        return autoCallMeDisabled || callMeDisabled;
    }

    public static void setAutoCallMeDisabled(boolean disabled) {
        autoCallMeDisabled = disabled;
    }
}
