package com.belrozo.videobox.ptapp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the native engine's call-in information of a meeting: the countries whose numbers
 * call in to it, in the order given.
 */
public class CallinInfo {

    private final List<CallInCountry> countries;

    public CallinInfo(List<CallInCountry> countries) {
        this.countries = Collections.unmodifiableList(new ArrayList<>(countries));
    }

    public List<CallInCountry> getCountryList() {
        return countries;
    }
}
