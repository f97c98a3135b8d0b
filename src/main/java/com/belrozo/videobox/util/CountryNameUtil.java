package com.belrozo.videobox.util;

import java.util.Locale;

/**
 * Country names for ISO country codes.
 */
public class CountryNameUtil {

    /** The name in the default locale ("GB" gives "United Kingdom"); the code itself when unknown. */
    public static String getCountryName(String isoCountryCode) {
        if (isoCountryCode == null || isoCountryCode.isEmpty()) {
            return "";
        }
        String name = new Locale("", isoCountryCode.toUpperCase(Locale.US)).getDisplayCountry();
        return name == null || name.isEmpty() ? isoCountryCode : name;
    }
}
