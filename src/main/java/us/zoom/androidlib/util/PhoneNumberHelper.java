package us.zoom.androidlib.util;

import com.google.i18n.phonenumbers.PhoneNumberUtil;

/**
 * Phone numbers as typed, made plain.
 */
public class PhoneNumberHelper {

    /** The digits of number (spaces, dashes and brackets dropped, other scripts' digits as 0-9). */
    public static String normalizeNumber(String number) {
        return PhoneNumberUtil.normalizeDigitsOnly(StringUtil.safeString(number));
    }
}
