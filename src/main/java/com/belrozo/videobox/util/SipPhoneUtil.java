/*
 * Static helpers for the SIP phone feature. Number formatting, normalizing and checks defer to the
 * phone number helper from PTApp when one exists and otherwise fall back to simple string rules;
 * formatting and normalizing take the country and area codes of the current SIP account. Typed
 * settings live in a phone-specific preferences file, and savePbxPreferences moves a set of keys
 * into it from the general preferences. The remaining methods inspect the front activity, the SIP
 * call service and the call manager to report call or meeting state and to send SIP messages.
 */
package com.belrozo.videobox.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.RemoteException;
import android.text.TextUtils;

import com.belrozo.videobox.ConfActivity;
import com.belrozo.videobox.MeetingSession;
import com.belrozo.videobox.SipCallService;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.SipAccountInfo;
import com.belrozo.videobox.sip.server.SipCallManager;
import com.belrozo.videobox.sip.server.ZMPhoneNumberHelper;
import com.belrozo.videobox.view.sip.SipPhoneFragment;

import us.zoom.androidlib.app.BaseActivity;
import us.zoom.androidlib.util.StringUtil;

public class SipPhoneUtil {
  public static String formatWithCurrentCountry(String number) {
    SipAccountInfo accountInfo = SipCallManager.getInstance().getSipAccountInfo();
    if (accountInfo == null) {
      // Without a SIP account there are no codes to format with, so the input comes back as is,
      // with null turned into an empty string.
      return number == null ? "" : number;
    }

    return formatPhoneNumberWithCountry(number, accountInfo.getCountryCode(), accountInfo.getAreaCode());
  }

  public static String formatPhoneNumberWithCountry(String number, String countryCode, String areaCode) {
    return formatPhoneNumberWithOptions(number, countryCode, areaCode, false);
  }

  public static String formatPhoneNumberWithOptions(String number, String countryCode, String areaCode, boolean plainFormat) {
    if (number == null) {
      return "";
    }

    // Short numbers skip formatting and come back unchanged.
    if (ZMPhoneNumberHelper.isShortNumber(number)) {
      return number;
    }

    ZMPhoneNumberHelper helper = PTApp.getInstance().getPhoneNumberHelper();
    if (helper == null) {
      return number;
    }
    String s = helper.formatNumberWithOptions(number, countryCode, areaCode, plainFormat);
    // An empty result from the helper also falls back to the raw input.
    if (TextUtils.isEmpty(s)) {
      return number;
    }

    return s;
  }

  public static String formatPhoneNumber(String number) {
    // Unlike the formatting methods above, empty or null input yields null rather than an empty
    // string.
    if (TextUtils.isEmpty(number)) {
      return null;
    }

    ZMPhoneNumberHelper helper = PTApp.getInstance().getPhoneNumberHelper();
    if (helper != null) {
      return helper.formatNumber(number);
    }

    return number;
  }

  public static String normalizePhoneNumber(String number) {
    // Short numbers are returned before the account is looked up, so they are never given a
    // country or area prefix.
    if (ZMPhoneNumberHelper.isShortNumber(number)) {
      return number;
    }

    SipAccountInfo accountInfo = SipCallManager.getInstance().getSipAccountInfo();
    if (accountInfo == null) {
      return number;
    }
    String countryCode = accountInfo.getCountryCode();
    String areaCode = accountInfo.getAreaCode();
    ZMPhoneNumberHelper helper = PTApp.getInstance().getPhoneNumberHelper();
    if (helper == null) {
      // Without the helper the parts are joined directly; for example country code 1, area code
      // 415 and number 5550100 give +14155550100.
      return "+" + countryCode + areaCode + number;
    }

    String s = helper.normalizeNumber(number, countryCode, areaCode);
    if (TextUtils.isEmpty(s)) {
      return number;
    }
    return s;
  }

  public static boolean isSamePhoneNumber(String phone1, String phone2) {
    if (TextUtils.isEmpty(phone1) || TextUtils.isEmpty(phone2)) {
      return false;
    }
    // Identical strings match without the helper; when no helper exists, differing strings never
    // count as the same number.
    if (phone1.equals(phone2)) {
      return true;
    }
    ZMPhoneNumberHelper helper = PTApp.getInstance().getPhoneNumberHelper();
    if (helper != null) {
      return helper.isSameNumber(phone1, phone2);
    }

    return false;
  }

  public static boolean isValidPhoneNumber(String phoneNumber) {
    if (TextUtils.isEmpty(phoneNumber)) {
      return false;
    }
    ZMPhoneNumberHelper helper = PTApp.getInstance().getPhoneNumberHelper();
    if (helper != null) {
      return helper.isValidNumber(phoneNumber);
    }

    // Fallback rule: a leading plus and at least seven characters, so +123456 passes and +12345
    // does not.
    return phoneNumber.startsWith("+") && phoneNumber.length() > 6;
  }

  /**
   * Every typed setting helper below reads and writes the file named here.
   */
  public static String getPrefsName() {
    return Prefs.appendBuddySuffix("zoom_phone");
  }

  public static boolean getBooleanSetting(String key, boolean defValue) {
    String prefsName = getPrefsName();
    return Prefs.getBooleanFromFile(prefsName, key, defValue);
  }

  public static int getIntSetting(String key, int defValue) {
    String prefsName = getPrefsName();
    return Prefs.getIntFromFile(prefsName, key, defValue);
  }

  public static void setIntSetting(String key, int v) {
    String prefsName = getPrefsName();
    Prefs.putIntToFile(prefsName, key, v);
  }

  public static String getStringSetting(String key, String defValue) {
    String prefsName = getPrefsName();
    return Prefs.getStringFromFile(prefsName, key, defValue);
  }

  public static void setStringSetting(String key, String v) {
    String prefsName = getPrefsName();
    Prefs.putStringToFile(prefsName, key, v);
  }

  public static void setBooleanSetting(String key, boolean v) {
    String prefsName = getPrefsName();
    Prefs.putBooleanToFile(prefsName, key, v);
  }

  public static boolean isDialableNumber(String number) {
    ZMPhoneNumberHelper helper = PTApp.getInstance().getPhoneNumberHelper();
    if (helper != null) {
      return helper.isDialableNumber(number);
    }
    // Without the helper a leading plus is never dialable; other input must parse as a long of at
    // least 10, so 0042 parses to 42 and passes, 7 fails, and any non-digit text fails.
    if (number.startsWith("+")) {
      return false;
    }
    try {
      long n = Long.parseLong(number);
      return n >= 10;
    } catch (NumberFormatException e) {
      return false;
    }
  }

  /**
   * Returns 0 for empty input, 1 for numbers of up to six characters without a leading plus, and
   * for longer or plus-prefixed numbers 1 if dialable, else 2.
   */
  public static int getPhoneNumberType(String number) {
    if (TextUtils.isEmpty(number)) {
      return 0;
    }
    if (number.startsWith("+") || number.length() > 6) {
      if (isDialableNumber(number)) {
        return 1;
      } else {
        return 2;
      }
    } else {
      return 1;
    }
  }

  /**
   * Matches the front activity's exact class name, not subclasses, or a fragment in it tagged
   * with that name, and only while it is active.
   */
  private static boolean isFragmentOfClass(String clsName) {
    BaseActivity top = BaseActivity.getFrontActivity();
    if (top == null) {
      return false;
    }
    if (!top.getClass().getName().equals(clsName)
        && top.getSupportFragmentManager().findFragmentByTag(clsName) == null) {
      return false;
    }
    return top.isActive();
  }

  public static boolean isSipPhoneFragmentShowing() {
    return isFragmentOfClass(SipPhoneFragment.class.getName());
  }

  public static void savePbxPreferences(Context context) {
    if (context == null) {
      return;
    }
    // Copy these values from the default preferences into the phone preferences file.
    SharedPreferences.Editor editor = context.getSharedPreferences(getPrefsName(), Context.MODE_PRIVATE).edit();
    // Each value is copied only when it differs from its default, so untouched settings are not
    // written into the phone file.
    int lastPbxTab = Prefs.getInt2("pbx_fragment_index", 0);
    if (lastPbxTab != 0) {
      editor.putInt("pbx_fragment_index", lastPbxTab);
    }
    
    boolean pbx_sla_first_use = Prefs.getBoolean2("PBX_SLA_FIRST_USE", true);
    if (pbx_sla_first_use != true)
      editor.putBoolean("PBX_SLA_FIRST_USE", false);
    
    boolean pbx_first_ignore = Prefs.getBoolean2("PBX_FIRST_IGNORE", true);
    if (pbx_first_ignore != true)
      editor.putBoolean("PBX_FIRST_IGNORE", false);
    
    boolean pbx_ad_hoc_recording = Prefs.getBoolean2("pbx_ad_hoc_recording", false);
    if (pbx_ad_hoc_recording == true) {
      editor.putBoolean("pbx_ad_hoc_recording", true);
    }
    
    String number = Prefs.getString2("sip_switch_to_carrier_number", null);
    if (!StringUtil.isEmptyOrNull(number)) {
      editor.putString("sip_switch_to_carrier_number", number);
    }
    // The commit comes before the removal below, so the values are written to the phone file
    // before the source keys are dropped.
    editor.commit();
    // Remove the copied keys from the default preferences.
    Prefs.removeAll("pbx_fragment_index", "PBX_SLA_FIRST_USE", "PBX_FIRST_IGNORE",
        "sip_switch_to_carrier_number", "pbx_ad_hoc_recording");
  }
  
  public static boolean isInCallOrMeeting() {
    BaseActivity top = BaseActivity.getFrontActivity();
    // An active conference activity in front counts as a meeting without asking the SIP service.
    if (top instanceof ConfActivity && top.isActive()) {
      return true;
    }
    MeetingSession session = MeetingSession.getSharedInstance();
    SipCallService sipService = session.getSipCallService();
    if (sipService == null) {
      return false;
    }
    // The call state comes from the SIP call service, and a RemoteException is reported as not in
    // a call.
    try {
      return sipService.isInCall();
    } catch (RemoteException ex) {
      return false;
    }
  }
  
  public static boolean isConfFragmentActive() {
    // Passes the activity class name, so this matches when ConfActivity itself is the active front
    // activity or that activity holds a fragment tagged with the name.
    return isFragmentOfClass(ConfActivity.class.getName());
  }
  
  public static void sendSipMessage(String to, String message) {
    MeetingSession s = MeetingSession.getInstance();
    SipCallManager sipCallMgr = SipCallManager.getInstance();
    // The message is dropped silently unless the call manager is both available and ready for this
    // session.
    if (!sipCallMgr.isAvailable(s)) {
      return;
    }
    if (!sipCallMgr.isReady(s)) {
      return;
    }
    sipCallMgr.sendMessage(to, message);
  }
}
