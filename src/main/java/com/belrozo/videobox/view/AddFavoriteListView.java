/*
 * all holds every loaded person in sorted order, and shown holds the subset that passes the
 * filter, in adapter order, so a row position indexes shown. selected is keyed by JID, so picks
 * survive a reload or a filter change. ListView stores check marks by row position, so showChecks
 * sets them again from selected after every rebuild. The status listener is registered only while
 * the view is attached.
 */
package com.belrozo.videobox.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.belrozo.videobox.ptapp.BuddyData;
import com.belrozo.videobox.ptapp.FavoriteMgr;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.PTUI;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The people of my account who are not favourites yet, sorted by name, filtered by name or email
 * (ignoring case). A tap picks or unpicks one; the picks stay while the filter changes. It loads
 * when shown, and again when the account's people arrive (PT status event 23).
 */
public class AddFavoriteListView extends ListView implements PTUI.PTUIListener {

    /** Told when the picks change. */
    public interface AddFavoriteListener {
        void onSelectedCountChanged();
    }

    /**
     * The adapter holds only the titles, and row i stands for shown.get(i).
     */
    private final ArrayAdapter<String> adapter;
    private final List<BuddyItem> all = new ArrayList<>();
    private final List<BuddyItem> shown = new ArrayList<>();
    /**
     * LinkedHashMap keeps pick order for getSelectedBuddies, and the JID key matches the same
     * person across a reload.
     */
    private final Map<String, BuddyItem> selected = new LinkedHashMap<>();
    private AddFavoriteListener listener;
    /**
     * The filter is kept trimmed and lower-cased; an empty string means no filtering.
     */
    private String filter = "";

    public AddFavoriteListView(Context context) {
        this(context, null);
    }

    public AddFavoriteListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_multiple_choice, new ArrayList<String>());
        setAdapter(adapter);
        setChoiceMode(CHOICE_MODE_MULTIPLE);
        setOnItemClickListener((parent, row, position, id) -> {
            BuddyItem item = shown.get(position);
            // A tap toggles: remove returns null when the person was not picked, so the person is
            // put in instead.
            if (selected.remove(item.getJid()) == null) {
                selected.put(item.getJid(), item);
            }
            onSelectionChanged();
        });
    }

    public void setListener(AddFavoriteListener listener) {
        this.listener = listener;
    }

    public void setFilter(String filter) {
        // For example "  Ann " becomes "ann", which matches the name "Joanne".
        this.filter = filter == null ? "" : filter.trim().toLowerCase(Locale.getDefault());
        applyFilter();
    }

    public void filter(String text) {
        setFilter(text);
    }

    /** Reads the people again from the favourites manager. */
    public void loadBuddies() {
        // The list is cleared first; without a favourites manager it stays empty.
        all.clear();
        FavoriteMgr favoriteMgr = PTApp.getInstance().getFavoriteMgr();
        if (favoriteMgr != null) {
            List<BuddyData> buddies = new ArrayList<>();
            favoriteMgr.loadBuddyList(buddies);
            for (BuddyData buddy : buddies) {
                all.add(new BuddyItem(buddy));
            }
        }
        final Collator collator = Collator.getInstance(Locale.getDefault());
        Collections.sort(all, (a, b) -> collator.compare(String.valueOf(a.getTitle()), String.valueOf(b.getTitle())));
        applyFilter();
    }

    /** Loads again with no picks. */
    public void reload() {
        // Picks are cleared before loading, so the listener hears of the empty selection.
        selected.clear();
        loadBuddies();
        onSelectionChanged();
    }

    /** The picks, in the order picked. */
    public List<BuddyItem> getSelectedBuddies() {
        return new ArrayList<>(selected.values());
    }

    public void unselectBuddy(BuddyItem item) {
        if (selected.remove(item.getJid()) != null) {
            onSelectionChanged();
        }
    }

    @Override
    public void onStatusEvent(int event, long result) {
        if (event == 23) {
            // Picks are kept across this reload because selected is keyed by JID.
            loadBuddies();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        PTUI.getInstance().addPTUIListener(this);
        loadBuddies();
    }

    @Override
    protected void onDetachedFromWindow() {
        PTUI.getInstance().removePTUIListener(this);
        super.onDetachedFromWindow();
    }

    private void applyFilter() {
        // shown and adapter are cleared and filled together, so their positions line up.
        shown.clear();
        adapter.clear();
        for (BuddyItem item : all) {
            BuddyData buddy = item.getBuddy();
            // With an empty filter every person is shown; otherwise the name or the email must
            // contain the filter.
            if (filter.isEmpty() || contains(buddy.getName()) || contains(buddy.getEmail())) {
                shown.add(item);
                adapter.add(item.getTitle());
            }
        }
        showChecks();
    }

    private void onSelectionChanged() {
        showChecks();
        if (listener != null) {
            listener.onSelectedCountChanged();
        }
    }

    private void showChecks() {
        for (int i = 0; i < shown.size(); i++) {
            setItemChecked(i, selected.containsKey(shown.get(i).getJid()));
        }
    }

    private boolean contains(String text) {
        // A null name or email never matches.
        return text != null && text.toLowerCase(Locale.getDefault()).contains(filter);
    }
}
