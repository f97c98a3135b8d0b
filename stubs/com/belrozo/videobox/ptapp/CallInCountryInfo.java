package com.belrozo.videobox.ptapp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the native engine's list of the countries that the account can call in from, in
 * the order given.
 */
public class CallInCountryInfo {

    private final List<CallInCountry> countries;

    public CallInCountryInfo(List<CallInCountry> countries) {
        this.countries = Collections.unmodifiableList(new ArrayList<>(countries));
    }

    public List<CallInCountry> getCountryList() {
        return countries;
    }
}
