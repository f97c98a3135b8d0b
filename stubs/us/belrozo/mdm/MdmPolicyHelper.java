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

    private static volatile boolean internetAudioDisabled;

    public static boolean isInternetAudioDisabled() {
        return internetAudioDisabled;
    }

    public static void setInternetAudioDisabled(boolean disabled) {
        internetAudioDisabled = disabled;
    }

    /** Policy 227, set from the app's settings. */
    public static boolean isAutoCopyMeetingLinkEnabled() {
        com.belrozo.videobox.util.ZMPolicyDataHelper.PolicyValue value =
                com.belrozo.videobox.util.ZMPolicyDataHelper.getInstance().queryBooleanPolicy(227);
        return value.isSuccess() && value.getResult();
    }

    /** The box shows whether my camera stays off when I join. */
    public static void applyNotOpenCameraPolicy(android.widget.CheckedTextView box, android.view.View row) {
        com.belrozo.videobox.ptapp.PTSettingHelper settings =
                com.belrozo.videobox.ptapp.PTApp.getInstance().getSettingHelper();
        box.setChecked(settings != null && settings.isNotOpenCamera());
        row.setEnabled(settings != null);
    }

    /** The box shows whether participants without video are shown. */
    public static void applyShowNoVideoPolicy(android.widget.CheckedTextView box, android.view.View row) {
        box.setChecked(!com.belrozo.videobox.ptapp.PTSettingHelper.isHideNoVideoUsers());
    }

    /** The box shows policy 225, join and leave tips; they show until it is set off. */
    public static void applyJoinLeaveTipPolicy(android.widget.CheckedTextView box, android.view.View row) {
        com.belrozo.videobox.util.ZMPolicyDataHelper.PolicyValue value =
                com.belrozo.videobox.util.ZMPolicyDataHelper.getInstance().queryBooleanPolicy(225);
        box.setChecked(!value.isSuccess() || value.getResult());
    }

    private static volatile boolean loginRequired;

    /** The administrator requires the user to sign in before using the app. */
    public static boolean isLoginRequired() {
        return loginRequired;
    }

    public static void setLoginRequired(boolean required) {
        loginRequired = required;
    }
}
