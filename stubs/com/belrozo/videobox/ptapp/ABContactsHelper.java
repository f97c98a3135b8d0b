package com.belrozo.videobox.ptapp;

/**
 * Stand-in for the native engine's matching of the phone's address book with contacts: the
 * phone number the user verified (null until set) and whether the matching is turned on.
 */
public class ABContactsHelper {

    private static boolean syncEnabled;

    private String phoneNumber;

    public static synchronized boolean isSyncEnabled() {
        return syncEnabled;
    }

    public static synchronized void setSyncEnabled(boolean enabled) {
        syncEnabled = enabled;
    }

    public synchronized String getPhoneNumber() {
        return phoneNumber;
    }

    public synchronized void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }
}
