package com.belrozo.videobox.ptapp;

/**
 * Stand-in for the native engine's phone account: the country and area codes that local numbers
 * are dialled with (e.g. "1" and "650").
 */
public class SipAccountInfo {

    private final String countryCode;
    private final String areaCode;

    public SipAccountInfo(String countryCode, String areaCode) {
        this.countryCode = countryCode;
        this.areaCode = areaCode;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getAreaCode() {
        return areaCode;
    }
}
