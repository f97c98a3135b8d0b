package com.belrozo.videobox.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.belrozo.videobox.ptapp.BuddyData;
import com.belrozo.videobox.ptapp.FavoriteMgr;
import com.belrozo.videobox.ptapp.PTApp;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * My favourite contacts, indexed (sorted) by name: those whose name or email contains the filter
 * (ignoring case; an empty filter shows all).
 */
public class FavoriteListView extends ListView {

    private final ArrayAdapter<String> adapter;
    private final List<BuddyData> favorites = new ArrayList<>();
    private String filter = "";

    public FavoriteListView(Context context) {
        this(context, null);
    }

    public FavoriteListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, new ArrayList<String>());
        setAdapter(adapter);
    }

    public String getFilter() {
        return filter;
    }

    public void setFilter(String filter) {
        this.filter = filter == null ? "" : filter.trim();
    }

    public void filterByText(String text) {
        setFilter(text);
        refreshFilteredItems();
    }

    /** The favourites shown. */
    public int getDataItemCount() {
        return favorites.size();
    }

    public void reloadAllItems() {
        refreshFilteredItems();
    }

    /** Reads the favourites that match the filter; none without a favourites manager. */
    public void refreshFilteredItems() {
        favorites.clear();
        FavoriteMgr favoriteMgr = PTApp.getInstance().getFavoriteMgr();
        if (favoriteMgr != null) {
            favoriteMgr.loadFavorites(filter, favorites);
        }
        refreshIndex();
    }

    /** Sorts the rows by name again. */
    public void refreshIndex() {
        final Collator collator = Collator.getInstance(Locale.getDefault());
        Collections.sort(favorites, (a, b) -> collator.compare(String.valueOf(a.getName()), String.valueOf(b.getName())));
        adapter.clear();
        for (BuddyData buddy : favorites) {
            adapter.add(buddy.getName());
        }
    }
}
