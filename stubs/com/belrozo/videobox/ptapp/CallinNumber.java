package com.belrozo.videobox.ptapp;

/**
 * Stand-in for the conference engine's dial-in number entry: the country's name, the number, the
 * country's calling code (e.g. "+44") and its ISO id (e.g. "GB").
 */
public class CallinNumber {

    private final String countryName;
    private final String number;
    private final String code;
    private final String countryId;

    public CallinNumber(String countryName, String number, String code, String countryId) {
        this.countryName = countryName;
        this.number = number;
        this.code = code;
        this.countryId = countryId;
    }

    public String getCountryName() {
        return countryName;
    }

    public String getNumber() {
        return number;
    }

    public String getCode() {
        return code;
    }

    public String getCountryId() {
        return countryId;
    }
}
