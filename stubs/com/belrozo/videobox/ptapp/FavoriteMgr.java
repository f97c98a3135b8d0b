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
}
