package com.belrozo.videobox.ptapp;

import android.app.Activity;

/**
 * Stand-in for the native engine's upload of the phone's address book for matching: a request
 * asks for a sync, a start runs one at once (the address book is read again through
 * {@link AddrBookManager}). Both count, so that what was asked for can be read back.
 */
public class ContactsSyncHelper {

    private static final ContactsSyncHelper instance = new ContactsSyncHelper();

    private int requestCount;
    private int syncCount;

    public static ContactsSyncHelper getInstance() {
        return instance;
    }

    /** Asks for a sync when the user next allows it. */
    public synchronized void requestSync(Activity activity) {
        requestCount++;
    }

    /** Runs a sync: 0 when it started, 11 without an activity. */
    public int startSync(Activity activity) {
        if (activity == null) {
            return 11;
        }
        synchronized (this) {
            syncCount++;
        }
        AddrBookManager.getInstance().reloadContacts();
        return 0;
    }

    public synchronized int getRequestCount() {
        return requestCount;
    }

    public synchronized int getSyncCount() {
        return syncCount;
    }
}
