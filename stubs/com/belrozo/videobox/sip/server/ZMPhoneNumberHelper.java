package com.belrozo.videobox.sip.server;

/**
 * Stand-in for the native engine's phone number library, with plain rules in place of its
 * per-country data: a number is its digits, with "+" (or "00") in front for an international one.
 * A local number gets the country and area codes in front (a leading trunk "0" is dropped), and a
 * national part is grouped in threes with a last group of four ("650 555 1234").
 */
public class ZMPhoneNumberHelper {

    /** At most 6 digits, as extensions have; null and empty count as short. */
    public static boolean isShortNumber(String number) {
        return digits(number).length() <= 6;
    }

    /**
     * The number in international form, "+" and digits, e.g. "5551234" with "1" and "650" gives
     * "+16505551234"; "" when it has no digits.
     */
    public String normalizeNumber(String number, String countryCode, String areaCode) {
        String digits = digits(number);
        if (digits.isEmpty()) {
            return "";
        }
        String trimmed = number.trim();
        if (trimmed.startsWith("+")) {
            return "+" + digits;
        }
        if (digits.startsWith("00")) {
            return "+" + digits.substring(2);
        }
        if (digits.startsWith("0")) {
            digits = digits.substring(1);
        }
        return "+" + digits(countryCode) + digits(areaCode) + digits;
    }

    /**
     * Formats the number for display. A number in the given country shows as "+1 650 555 1234",
     * or, when plainFormat, as its national digits "6505551234"; another country's number shows
     * in international form. "" when it has no digits.
     */
    public String formatNumberWithOptions(String number, String countryCode, String areaCode, boolean plainFormat) {
        String normalized = normalizeNumber(number, countryCode, areaCode);
        String country = "+" + digits(countryCode);
        if (normalized.isEmpty() || country.length() == 1 || !normalized.startsWith(country)) {
            return normalized;
        }
        String national = normalized.substring(country.length());
        return plainFormat ? national : country + " " + group(national);
    }

    /** Formats a number without a country: international numbers keep "+", the digits are grouped. */
    public String formatNumber(String number) {
        String digits = digits(number);
        if (digits.isEmpty()) {
            return "";
        }
        return number.trim().startsWith("+") ? "+" + digits : group(digits);
    }

    /**
     * The same digits, or one number's digits ending with the other's when the shorter has at
     * least 7 (a national form against the international one).
     */
    public boolean isSameNumber(String number1, String number2) {
        String a = digits(number1);
        String b = digits(number2);
        if (a.isEmpty() || b.isEmpty()) {
            return false;
        }
        if (a.equals(b)) {
            return true;
        }
        String longer = a.length() >= b.length() ? a : b;
        String shorter = longer == a ? b : a;
        return shorter.length() >= 7 && longer.endsWith(shorter);
    }

    /** 7 to 15 digits, with nothing but digits, an optional leading "+" and separators. */
    public boolean isValidNumber(String number) {
        if (number == null || !number.trim().matches("\\+?[0-9 ()./-]+")) {
            return false;
        }
        int count = digits(number).length();
        return count >= 7 && count <= 15;
    }

    /** Only characters a keypad dials (digits, "+", "*", "#", separators), with a digit. */
    public boolean isDialableNumber(String number) {
        return number != null && number.matches("[0-9+*# ()./-]+") && !digits(number).isEmpty();
    }

    private static String digits(String number) {
        return number == null ? "" : number.replaceAll("[^0-9]", "");
    }

    private static String group(String digits) {
        StringBuilder sb = new StringBuilder();
        int i = 0;
        while (digits.length() - i > 4) {
            sb.append(digits, i, i + 3).append(' ');
            i += 3;
        }
        return sb.append(digits.substring(i)).toString();
    }
}
