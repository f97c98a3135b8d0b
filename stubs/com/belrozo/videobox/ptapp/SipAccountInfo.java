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

    private java.util.List<String> directNumbers = new java.util.ArrayList<>();
    private String companyNumber;
    private String extension;
    private String localDialing;
    private String settingsUrlPath;

    /** The user's direct numbers; the list is a copy. */
    public synchronized java.util.List<String> getDirectNumbers() {
        return new java.util.ArrayList<>(directNumbers);
    }

    public synchronized void setDirectNumbers(java.util.List<String> numbers) {
        directNumbers = new java.util.ArrayList<>(numbers);
    }

    public synchronized String getCompanyNumber() {
        return companyNumber;
    }

    /** The company's main number and the user's extension on it. */
    public synchronized void setCompanyNumber(String companyNumber, String extension) {
        this.companyNumber = companyNumber;
        this.extension = extension;
    }

    public synchronized String getExtension() {
        return extension;
    }

    /** How local numbers are dialled (e.g. "Use area code 650"). */
    public synchronized String getLocalDialing() {
        return localDialing;
    }

    public synchronized void setLocalDialing(String localDialing) {
        this.localDialing = localDialing;
    }

    /** The path of the phone settings page on the web site. */
    public synchronized String getSettingsUrlPath() {
        return settingsUrlPath;
    }

    public synchronized void setSettingsUrlPath(String settingsUrlPath) {
        this.settingsUrlPath = settingsUrlPath;
    }
}
