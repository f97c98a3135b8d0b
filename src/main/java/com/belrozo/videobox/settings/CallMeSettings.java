package com.belrozo.videobox.settings;

import com.belrozo.videobox.util.Prefs;

import java.io.Serializable;

/**
 * Call-me settings: the country that a call-me number is dialled in.
 */
public class CallMeSettings {

    /** A country to call in, stored in Prefs under a key. */
    public static class CountryCode implements Serializable {

        private static final long serialVersionUID = 1L;

        /** Dialling code without the plus, e.g. "44". */
        public String countryCode;
        public String isoCountryCode;
        public String countryName;
        public String number;
        public String displayNumber;
        public int callType;

        public CountryCode(String countryCode, String isoCountryCode, String countryName) {
            this(countryCode, isoCountryCode, countryName, null, null, 0);
        }

        public CountryCode(String countryCode, String isoCountryCode, String countryName, String number,
                           String displayNumber, int callType) {
            this.countryCode = countryCode;
            this.isoCountryCode = isoCountryCode;
            this.countryName = countryName;
            this.number = number;
            this.displayNumber = displayNumber;
            this.callType = callType;
        }

        /** The country saved under key, or null when none is saved. */
        public static CountryCode readFromPreference(String key) {
            String iso = Prefs.getString2(key + ".isoCountryCode", null);
            if (iso == null) {
                return null;
            }
            return new CountryCode(Prefs.getString2(key + ".countryCode", null), iso,
                    Prefs.getString2(key + ".countryName", null), Prefs.getString2(key + ".number", null),
                    Prefs.getString2(key + ".displayNumber", null), Prefs.getInt2(key + ".callType", 0));
        }

        /** Saves this country under key; readFromPreference(key) reads it back. */
        public void save(String key) {
            Prefs.putString(key + ".countryCode", countryCode);
            Prefs.putString(key + ".isoCountryCode", isoCountryCode);
            Prefs.putString(key + ".countryName", countryName);
            Prefs.putString(key + ".number", number);
            Prefs.putString(key + ".displayNumber", displayNumber);
            Prefs.putInt(key + ".callType", callType);
        }
    }
}
