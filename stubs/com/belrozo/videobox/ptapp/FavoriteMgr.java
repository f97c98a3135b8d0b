package com.belrozo.videobox.ptapp;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

/**
 * Stand-in for the native engine's favourite contacts: one {@link BuddyData} per JID, in the
 * order added.
 */
public class FavoriteMgr {

    private final List<BuddyData> favorites = new ArrayList<>();

    /** Adds a favourite, or replaces the one with the same JID. */
    public synchronized void addFavorite(BuddyData buddy) {
        for (int i = 0; i < favorites.size(); i++) {
            if (Objects.equals(favorites.get(i).jid, buddy.jid)) {
                favorites.set(i, buddy);
                return;
            }
        }
        favorites.add(buddy);
    }

    /** The name of the favourite with this JID, or null when there is none. */
    public synchronized String lookupFavorite(String jid) {
        for (BuddyData buddy : favorites) {
            if (Objects.equals(buddy.jid, jid)) {
                return buddy.name;
            }
        }
        return null;
    }

    /**
     * Adds to the list each favourite whose name or email contains the filter, ignoring case (an
     * empty or null filter matches all). Returns false, adding nothing, when there is no list.
     */
    public synchronized boolean loadFavorites(String filter, List<BuddyData> result) {
        if (result == null) {
            return false;
        }
        String key = filter == null ? "" : filter.toLowerCase(Locale.ROOT);
        List<BuddyData> matches = new ArrayList<>();
        for (BuddyData buddy : favorites) {
            if (contains(buddy.name, key) || contains(buddy.email, key)) {
                matches.add(buddy);
            }
        }
        result.addAll(matches);
        return true;
    }

    private static boolean contains(String text, String key) {
        return text != null && text.toLowerCase(Locale.ROOT).contains(key);
    }

    public synchronized int getBuddyCount() {
        return favorites.size();
    }

    /**
     * Asks the cloud for the people of my account; the answer comes later on the main thread,
     * when the PT listeners hear status event 23 ({@link #loadBuddyList} then has them).
     */
    public void requestBuddyList() {
        new android.os.Handler(android.os.Looper.getMainLooper()).post(() -> PTUI.getInstance().notifyStatusEvent(23, 0));
    }

    /**
     * Adds to the list the people of my account that are not favourites yet: the stand-in's
     * account is my chat contacts (none when signed out).
     */
    public synchronized void loadBuddyList(List<BuddyData> result) {
        com.belrozo.videobox.ptapp.mm.ZoomMessenger messenger = PTApp.getInstance().getZoomMessenger();
        if (messenger == null) {
            return;
        }
        com.belrozo.videobox.ptapp.mm.ZoomBuddyGroup contacts = messenger.getBuddyGroup();
        for (int i = 0; i < contacts.getBuddyCount(); i++) {
            com.belrozo.videobox.ptapp.mm.ZoomBuddy buddy = contacts.getBuddyAt(i);
            if (lookupFavorite(buddy.getJid()) == null) {
                result.add(new BuddyData(buddy.getJid(), buddy.getScreenName(), buddy.getEmail()));
            }
        }
    }

    /**
     * Makes these people favourites; the PT listeners hear status event 23 later, on the main
     * thread, as from the cloud. False, changing nothing, when signed out or with no one to add.
     */
    public boolean inviteBuddies(List<BuddyData> buddies) {
        if (!PTApp.getInstance().isSignedIn() || buddies.isEmpty()) {
            return false;
        }
        for (BuddyData buddy : buddies) {
            addFavorite(buddy);
        }
        new android.os.Handler(android.os.Looper.getMainLooper()).post(() -> PTUI.getInstance().notifyStatusEvent(23, 0));
        return true;
    }

    /** Makes the person with this email a favourite; false for an address that is not an email. */
    public boolean addBuddyByEmail(String email) {
        if (!us.zoom.androidlib.util.StringUtil.isValidEmail(email)) {
            return false;
        }
        return inviteBuddies(java.util.Collections.singletonList(new BuddyData(email, email, email)));
    }

    /** No longer a favourite; the PT listeners hear status event 23 when one was removed. */
    public void removeFavorite(String jid) {
        boolean removed;
        synchronized (this) {
            removed = favorites.removeIf(buddy -> Objects.equals(buddy.jid, jid));
        }
        if (removed) {
            PTUI.getInstance().notifyStatusEvent(23, 0);
        }
    }
}
