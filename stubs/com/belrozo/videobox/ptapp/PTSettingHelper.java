package com.belrozo.videobox.ptapp;

/**
 * Stand-in for the native engine's PT settings: how audio connects when a meeting starts (0 and 1
 * computer audio, 2 call me, 3 by network type). It starts at 0.
 */
public class PTSettingHelper {

    private static volatile int autoConnectAudioType;

    public static int getAutoConnectAudioType() {
        return autoConnectAudioType;
    }

    public static void setAutoConnectAudioType(int type) {
        autoConnectAudioType = type;
    }

    private static volatile boolean autoMuteMic;
    private static volatile boolean showVideoPreview = true;
    private static volatile boolean hideNoVideoUsers;

    public static boolean isAutoMuteMic() {
        return autoMuteMic;
    }

    public static void setAutoMuteMic(boolean mute) {
        autoMuteMic = mute;
    }

    public static boolean isShowVideoPreview() {
        return showVideoPreview;
    }

    public static void setShowVideoPreview(boolean show) {
        showVideoPreview = show;
    }

    public static boolean isHideNoVideoUsers() {
        return hideNoVideoUsers;
    }

    public static void setHideNoVideoUsers(boolean hide) {
        hideNoVideoUsers = hide;
    }

    /** Call me works unless the device policy turns it off. */
    public static boolean isCallMeEnabled() {
        return !us.belrozo.mdm.MdmPolicyHelper.isCallMeDisabled();
    }

    /** The number that call me dials, as the call-out number screen saved it; def when none. */
    public static String getMyPhoneNumber(android.content.Context context, String def) {
        String number = com.belrozo.videobox.util.Prefs.getString2("callme.phone_number", null);
        return number == null || number.isEmpty() ? def : number;
    }

    public static boolean hasAutoConnectPhone() {
        return getMyPhoneNumber(null, null) != null;
    }

    /** The call-me number with its country's calling code, e.g. "+44 2079460000"; def when none. */
    public static String getAutoConnectPhoneText(android.content.Context context, String def) {
        String number = getMyPhoneNumber(context, null);
        if (number == null) {
            return def;
        }
        com.belrozo.videobox.settings.CallMeSettings.CountryCode country =
                com.belrozo.videobox.settings.CallMeSettings.CountryCode.readFromPreference("callme.select_country");
        return country == null || country.countryCode == null || number.startsWith("+") ? number
                : "+" + country.countryCode + " " + number;
    }

    private volatile boolean drivingModeEnabled;
    private volatile boolean notOpenCamera;
    private volatile boolean kubiEnabled;
    private volatile boolean autoConnectInternet;

    public boolean isDrivingModeEnabled() {
        return drivingModeEnabled;
    }

    /** Whether the change was taken. */
    public boolean setDrivingModeEnabled(boolean enabled) {
        drivingModeEnabled = enabled;
        return true;
    }

    public boolean isNotOpenCamera() {
        return notOpenCamera;
    }

    public void setNotOpenCamera(boolean notOpen) {
        notOpenCamera = notOpen;
    }

    public boolean isKubiEnabled() {
        return kubiEnabled;
    }

    public void setKubiEnabled(boolean enabled) {
        kubiEnabled = enabled;
    }

    public boolean isAutoConnectInternet() {
        return autoConnectInternet;
    }

    public void setAutoConnectInternet(boolean autoConnect) {
        autoConnectInternet = autoConnect;
    }

    private static volatile boolean playAlertSound = true;
    private static volatile boolean playAlertVibrate = true;
    private static volatile boolean showLinkPreviewDetail = true;

    /** Whether a chat message plays a sound. */
    public static boolean isPlayAlertSound() {
        return playAlertSound;
    }

    public static void setPlayAlertSound(boolean play) {
        playAlertSound = play;
    }

    public static boolean isPlayAlertVibrate() {
        return playAlertVibrate;
    }

    public static void setPlayAlertVibrate(boolean vibrate) {
        playAlertVibrate = vibrate;
    }

    /** Whether links in chat show a preview. */
    public static boolean isShowLinkPreviewDetail() {
        return showLinkPreviewDetail;
    }

    public static void setShowLinkPreviewDetail(boolean show) {
        showLinkPreviewDetail = show;
    }
}
