package com.belrozo.videobox.ptapp;

/**
 * Stand-in for the native engine's call-in country entry: the ISO id (e.g. "GB"), the dialling
 * code ("+44"), the name, the call-in number as dialled and as shown, and the call type.
 */
public class CallInCountry {

    private final String id;
    private final String code;
    private final String name;
    private final String number;
    private final String displayNumber;
    private final int callType;

    public CallInCountry(String id, String code, String name, String number, String displayNumber, int callType) {
        this.id = id;
        this.code = code;
        this.name = name;
        this.number = number;
        this.displayNumber = displayNumber;
        this.callType = callType;
    }

    public String getId() {
        return id;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }

    public String getDisplayNumber() {
        return displayNumber;
    }

    public int getCallType() {
        return callType;
    }
}
