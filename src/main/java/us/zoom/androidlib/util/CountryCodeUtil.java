package us.zoom.androidlib.util;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.util.Locale;

/**
 * The device's country and the countries' calling codes.
 */
public class CountryCodeUtil {

    /**
     * The upper-case ISO code of the SIM's country, else of the mobile network's, else of the
     * default locale; null when none is known.
     */
    public static String getCountryCode(Context context) {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String code = null;
        if (telephony != null) {
            code = telephony.getSimCountryIso();
            if (StringUtil.isEmptyOrNull(code)) {
                code = telephony.getNetworkCountryIso();
            }
        }
        if (StringUtil.isEmptyOrNull(code)) {
            code = Locale.getDefault().getCountry();
        }
        return StringUtil.isEmptyOrNull(code) ? null : code.toUpperCase(Locale.US);
    }

    /** The calling code of an ISO country ("US" gives "1"), or null for an unknown country. */
    public static String getCountryNumber(String isoCountryCode) {
        if (StringUtil.isEmptyOrNull(isoCountryCode)) {
            return null;
        }
        int code = PhoneNumberUtil.getInstance().getCountryCodeForRegion(isoCountryCode.toUpperCase(Locale.US));
        return code == 0 ? null : String.valueOf(code);
    }
}
