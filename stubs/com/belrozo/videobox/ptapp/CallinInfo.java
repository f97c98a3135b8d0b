package com.belrozo.videobox.ptapp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the conference engine's dial-in information of a meeting: its dial-in numbers, in
 * the order the cloud sent them.
 */
public class CallinInfo {

    private final List<CallinNumber> callinNumbers;

    public CallinInfo(List<CallinNumber> callinNumbers) {
        this.callinNumbers = Collections.unmodifiableList(new ArrayList<>(callinNumbers));
    }

    public List<CallinNumber> getCallinNumbers() {
        return callinNumbers;
    }
}
