package com.belrozo.videobox.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Names that the app shows for calling codes shared by several countries, in place of one
 * country's name: "+1" is North America, "+7" Russia and Kazakhstan.
 */
public class CountryCodeUtil {

    private static final Map<String, String> CUSTOM_NAMES = new HashMap<>();

    static {
        CUSTOM_NAMES.put("1", "United States / Canada");
        CUSTOM_NAMES.put("7", "Russia / Kazakhstan");
    }

    /** Whether the calling code (with or without "+") has a name of its own. */
    public static boolean hasCustomName(String callingCode) {
        return CUSTOM_NAMES.containsKey(strip(callingCode));
    }

    /** The calling code's own name, or null. */
    public static String getCustomName(String callingCode) {
        return CUSTOM_NAMES.get(strip(callingCode));
    }

    private static String strip(String callingCode) {
        if (callingCode == null) {
            return "";
        }
        return callingCode.startsWith("+") ? callingCode.substring(1) : callingCode;
    }
}
