package com.belrozo.videobox.ptapp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the conference engine's call-in information of a meeting: its dial-in numbers and
 * the countries whose numbers call in to it, each in the order the cloud sent them.
 */
public class CallinInfo {

    private final List<CallinNumber> callinNumbers;
    private final List<CallInCountry> countries;

    public CallinInfo(List<CallinNumber> callinNumbers, List<CallInCountry> countries) {
        this.callinNumbers = Collections.unmodifiableList(new ArrayList<>(callinNumbers));
        this.countries = Collections.unmodifiableList(new ArrayList<>(countries));
    }

    public List<CallinNumber> getCallinNumbers() {
        return callinNumbers;
    }

    public List<CallInCountry> getCountryList() {
        return countries;
    }
}
