package com.belrozo.videobox.ptapp;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;

import com.belrozo.videobox.MeetingSession;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import us.zoom.androidlib.util.IListener;
import us.zoom.androidlib.util.ListenerList;
import us.zoom.androidlib.util.SortKeyUtil;

/**
 * Stand-in for the native engine's phone address book (the engine is not rebuilt here): it reads
 * the phone's contacts from the contacts provider, one entry per phone number. A reload runs on
 * the next turn of the main loop and then tells the listeners; until the first load succeeds (it
 * fails without the contacts permission) a reload is needed.
 */
public class AddrBookManager {

    /** Told when the contacts were read again. */
    public interface AddrBookListener extends IListener {
        default void onAddrBookChanged() {
        }
    }

    /** One phone number of a contact. */
    public static class AddrBookItem {
        public final String displayName;
        public final String phoneNumber;
        /** The name without case or accents, by which contacts sort and group. */
        public final String sortKey;

        public AddrBookItem(String displayName, String phoneNumber) {
            this.displayName = displayName;
            this.phoneNumber = phoneNumber;
            this.sortKey = SortKeyUtil.getSortKey(displayName, Locale.getDefault());
        }

        /** The filter (lower case) is part of the sort key or of the number. */
        public boolean matchesFilter(String filter) {
            return sortKey.contains(filter) || (phoneNumber != null && phoneNumber.contains(filter));
        }
    }

    /** Orders contacts by sort key, as the locale orders words. */
    public static class AddrBookItemComparator implements Comparator<AddrBookItem> {
        private final Collator collator;

        public AddrBookItemComparator(Locale locale) {
            collator = Collator.getInstance(locale);
        }

        @Override
        public int compare(AddrBookItem a, AddrBookItem b) {
            return collator.compare(a.sortKey, b.sortKey);
        }
    }

    private static final AddrBookManager instance = new AddrBookManager();

    private final ListenerList listeners = new ListenerList();
    private List<AddrBookItem> contacts = new ArrayList<>();
    private boolean loaded;

    public static AddrBookManager getInstance() {
        return instance;
    }

    public synchronized int getContactCount() {
        return contacts.size();
    }

    public synchronized AddrBookItem getContactAt(int index) {
        return contacts.get(index);
    }

    public synchronized boolean isReloadNeeded() {
        return !loaded;
    }

    /** Reads the contacts again on the main loop, then tells the listeners. */
    public void reloadContacts() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                load();
                for (IListener listener : listeners.getAll()) {
                    ((AddrBookListener) listener).onAddrBookChanged();
                }
            }
        });
    }

    public void addListener(AddrBookListener listener) {
        listeners.add(listener);
    }

    public void removeListener(AddrBookListener listener) {
        listeners.remove(listener);
    }

    private void load() {
        Context context = MeetingSession.getGlobalContext();
        List<AddrBookItem> read = new ArrayList<>();
        String[] projection = {ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER};
        try (Cursor cursor = context.getContentResolver().query(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection, null, null, null)) {
            if (cursor == null) {
                return;
            }
            while (cursor.moveToNext()) {
                String number = cursor.getString(1);
                if (number != null && !number.isEmpty()) {
                    read.add(new AddrBookItem(cursor.getString(0), number));
                }
            }
        } catch (SecurityException e) {
            return;
        }
        synchronized (this) {
            contacts = read;
            loaded = true;
        }
    }

    private boolean syncEnabled;

    public synchronized boolean isLoaded() {
        return loaded;
    }

    /** Whether the phone contacts are matched with chat users (off until turned on). */
    public synchronized boolean isSyncEnabled() {
        return syncEnabled;
    }

    public synchronized void setSyncEnabled(boolean syncEnabled) {
        this.syncEnabled = syncEnabled;
    }

    /** Matches the phone contacts with chat users: with no cloud here, they are read again. */
    public void syncPhoneContacts() {
        reloadContacts();
    }
}
