package us.zoom.androidlib.util;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.util.Locale;

/**
 * Phone number formatting.
 */
public class PhoneFormatUtil {

    /**
     * The number in international E.164 form ("+14155550100"), read as a number of the given ISO
     * country unless it starts with "+". A number that does not parse is returned unchanged.
     */
    public static String formatPhoneNumber(String number, String isoCountryCode) {
        if (StringUtil.isEmptyOrNull(number)) {
            return number;
        }
        PhoneNumberUtil util = PhoneNumberUtil.getInstance();
        try {
            return util.format(util.parse(number, StringUtil.safeString(isoCountryCode).toUpperCase(Locale.US)),
                    PhoneNumberUtil.PhoneNumberFormat.E164);
        } catch (NumberParseException e) {
            return number;
        }
    }
}
