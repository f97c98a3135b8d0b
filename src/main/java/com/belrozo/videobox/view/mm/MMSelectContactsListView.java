package com.belrozo.videobox.view.mm;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.belrozo.videobox.ContactPicker;
import com.belrozo.videobox.ptapp.AddrBookManager;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.mm.ZoomBuddy;
import com.belrozo.videobox.ptapp.mm.ZoomBuddyGroup;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;
import com.belrozo.videobox.util.LruMemCache;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * The contact picker's list: my chat contacts (and, unless only contacts are asked for, the
 * phone's address book), less those left out by the options, filtered by the search text and
 * sorted by name. A tap picks or unpicks a contact, up to the most that may be picked.
 */
public class MMSelectContactsListView extends ListView implements AdapterView.OnItemClickListener {

    /** Told of picks, of the limit being reached and of searches that found nothing here. */
    public interface SelectContactsListener {
        /**
         * Called for each single pick or unpick, with the contact concerned.
         */
        void onBuddySelectionChanged(boolean selected, SelectableBuddy buddy);

        /**
         * Called after any pick or unpick, once the list has been refiltered.
         */
        void onSelectionChanged();

        /**
         * Called instead of picking when the limit is already reached.
         */
        void showMaxSelectAlert();

        /**
         * Called from search() when auto web search is on and a non-empty query shows nothing.
         */
        void showSyncProgress();
    }

    /**
     * Every contact loaded, before the search filter; find() looks JIDs up here.
     */
    private final List<SelectableBuddy> allItems = new ArrayList<>();
    /**
     * The filtered, sorted subset the adapter shows; click positions index into it.
     */
    private final List<SelectableBuddy> shownItems = new ArrayList<>();
    /**
     * Picks keyed by JID, in the order they were made; a LinkedHashMap keeps that order even when
     * reloadAllItems replaces a value under the same key.
     */
    private final Map<String, SelectableBuddy> selected = new LinkedHashMap<>();
    /**
     * Picks that match no loaded contact (a typed email, an unknown JID); they are added back on
     * each reload unless a real contact with the same JID appears.
     */
    private final List<SelectableBuddy> typedBuddies = new ArrayList<>();
    /**
     * JIDs already in, which count as picked for sorting and check marks but are never in
     * selected.
     */
    private final Set<String> preSelected = new HashSet<>();
    private final Adapter adapter = new Adapter();
    private SelectContactsListener listener;
    private Fragment parentFragment;
    private LruMemCache<String, Bitmap> avatarCache;
    private String filter = "";
    /**
     * Any value of 0 or below means no limit, because select() checks only when it is above 0.
     */
    private int maxSelectCount = -1;
    private int filterMode;
    private List<String> excludedJids = new ArrayList<>();
    private boolean onlySameOrganization;
    private boolean includeRobot = true;
    private boolean onlyRobot;
    private boolean includeMe;
    private boolean showEmail;
    private boolean disabledForPreSelected = true;
    private boolean needHaveEmail;
    private boolean needSortSelectedItems = true;
    private boolean autoWebSearch;
    private boolean filterZoomRooms;

    public MMSelectContactsListView(Context context) {
        super(context);
        init();
    }

    public MMSelectContactsListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setAdapter(adapter);
        setOnItemClickListener(this);
    }

    public void setListener(SelectContactsListener listener) {
        this.listener = listener;
    }

    public void setParentFragment(Fragment fragment) {
        parentFragment = fragment;
    }

    public void setAvatarMemCache(LruMemCache<String, Bitmap> cache) {
        avatarCache = cache;
    }

    /** The most contacts that may be picked; -1 or 0 for no limit. */
    public void setMaxSelectCount(int count) {
        maxSelectCount = count;
    }

    public void setOnlySameOrganization(boolean only) {
        onlySameOrganization = only;
    }

    public void setIncludeRobot(boolean include) {
        includeRobot = include;
    }

    public void setmOnlyRobot(boolean only) {
        onlyRobot = only;
    }

    public void setmIncludeMe(boolean include) {
        includeMe = include;
    }

    public void setmIsShowEmail(boolean show) {
        showEmail = show;
    }

    public void setmIsDisabledForPreSelected(boolean disabled) {
        disabledForPreSelected = disabled;
    }

    public void setmIsNeedHaveEmail(boolean need) {
        needHaveEmail = need;
    }

    public void setmIsNeedSortSelectedItems(boolean sort) {
        needSortSelectedItems = sort;
    }

    public void setmIsAutoWebSearch(boolean auto) {
        autoWebSearch = auto;
    }

    public void setmFilterZoomRooms(boolean filter) {
        filterZoomRooms = filter;
    }

    /** {@link ContactPicker#FILTER_ONLY_BUDDIES} and the like; the JIDs in value are left out. */
    public void setFilterParams(int mode, List<String> value) {
        filterMode = mode;
        // Copied, so later changes to the caller's list do not alter what is excluded; null
        // becomes an empty list.
        excludedJids = value != null ? new ArrayList<>(value) : new ArrayList<String>();
    }

    /** Contacts already in: shown picked, and (unless told otherwise) not changeable. */
    public void setPreSelectedItems(List<String> jids) {
        preSelected.clear();
        if (jids != null) {
            preSelected.addAll(jids);
        }
    }

    /** Picks these contacts (all, or with add false only these). */
    public void setSelectedItems(List<String> jids, boolean add) {
        if (!add) {
            // With add true, the new JIDs join the earlier picks instead of replacing them.
            selected.clear();
        }
        if (jids == null) {
            return;
        }
        for (String jid : jids) {
            SelectableBuddy buddy = find(jid);
            if (buddy == null) {
                // A JID not loaded yet gets an entry using the JID for every field; if
                // reloadAllItems later loads the real contact, that contact takes its place in
                // selected.
                buddy = new SelectableBuddy(jid, jid, jid);
                typedBuddies.add(buddy);
            }
            buddy.setSelectionState(SelectableBuddy.STATE_SELECTED);
            selected.put(jid, buddy);
        }
    }

    /** Puts the picked contacts' names in the search field. */
    public void loadSelectedItems() {
        if (listener == null) {
            return;
        }
        // Iterates a copy, so a listener that changes the picks during the callback does not break
        // the loop.
        for (SelectableBuddy buddy : new ArrayList<>(selected.values())) {
            listener.onBuddySelectionChanged(true, buddy);
        }
    }

    public void setFilter(String filter) {
        // Trimmed and lowercased once here; contains() lowercases each name the same way, so "
        // ANN " matches "Anne".
        this.filter = filter == null ? "" : filter.trim().toLowerCase(Locale.getDefault());
        applyFilter();
    }

    public String getFilter() {
        return filter;
    }

    /** Filters by the query; a query that finds nothing here is handed on for a directory search. */
    public void search(String query) {
        setFilter(query);
        // Checked after the filter is applied, so shownItems reflects this query; a blank query
        // never triggers a directory search.
        if (autoWebSearch && !filter.isEmpty() && shownItems.isEmpty() && listener != null) {
            listener.showSyncProgress();
        }
    }

    /** Reads the contacts again from the chat client and the address book. */
    public void reloadAllItems() {
        // The search filter is reapplied at the end, so shownItems always comes from the fresh
        // contact list.
        allItems.clear();
        ZoomMessenger messenger = PTApp.getInstance().getZoomMessenger();
        if (messenger != null) {
            ZoomBuddyGroup group = messenger.getBuddyGroup();
            for (int i = 0; i < group.getBuddyCount(); i++) {
                addBuddy(group.getBuddyAt(i));
            }
            // The user's own entry goes through the same exclusion rules as every other buddy.
            if (includeMe) {
                addBuddy(messenger.getMyself());
            }
        }
        // The address book is skipped when the mode bit asks for buddies only, and when only
        // robots or contacts with an email are wanted, since address book entries are added
        // without an email.
        if ((filterMode & ContactPicker.FILTER_ONLY_BUDDIES) == 0 && !onlyRobot && !needHaveEmail) {
            AddrBookManager book = AddrBookManager.getInstance();
            for (int i = 0; i < book.getContactCount(); i++) {
                AddrBookManager.AddrBookItem item = book.getContactAt(i);
                // Address book entries are keyed and excluded by phone number, which stands in for
                // the JID.
                if (!excludedJids.contains(item.phoneNumber)) {
                    allItems.add(new SelectableBuddy(item.phoneNumber, item.displayName, null));
                }
            }
        }
        // Added only when no loaded contact has the same JID, so a typed email that is also a
        // buddy is not listed twice.
        for (SelectableBuddy typed : typedBuddies) {
            if (find(typed.getJid()) == null) {
                allItems.add(typed);
            }
        }
        // Points each pick at the contact that is now listed, so that removing it by that entry
        // and its check mark both act on the object the list shows.
        for (SelectableBuddy buddy : allItems) {
            SelectableBuddy picked = selected.get(buddy.getJid());
            if (picked != null && picked != buddy) {
                selected.put(buddy.getJid(), buddy);
                buddy.setSelectionState(SelectableBuddy.STATE_SELECTED);
            }
        }
        applyFilter();
    }

    private void addBuddy(ZoomBuddy buddy) {
        // Any one of these options drops the buddy; for example, with onlyRobot set, a buddy who
        // is not a robot is dropped even if includeRobot is true.
        if (buddy == null || excludedJids.contains(buddy.getJid())
                || (onlyRobot && !buddy.isRobot()) || (!includeRobot && buddy.isRobot())
                || (filterZoomRooms && buddy.isRoomDevice())
                || (onlySameOrganization && buddy.isExternal())
                || (needHaveEmail && (buddy.getEmail() == null || buddy.getEmail().isEmpty()))) {
            return;
        }
        allItems.add(new SelectableBuddy(buddy.getJid(), buddy.getScreenName(), buddy.getEmail()));
    }

    private SelectableBuddy find(String jid) {
        for (SelectableBuddy buddy : allItems) {
            if (buddy.getJid().equals(jid)) {
                return buddy;
            }
        }
        return null;
    }

    private void applyFilter() {
        shownItems.clear();
        for (SelectableBuddy buddy : allItems) {
            // An empty filter shows everyone; otherwise the screen name or the email must contain
            // it.
            if (filter.isEmpty() || contains(buddy.getScreenName()) || contains(buddy.getEmail())) {
                shownItems.add(buddy);
            }
        }
        final Collator collator = Collator.getInstance(Locale.getDefault());
        Collections.sort(shownItems, new Comparator<SelectableBuddy>() {
            @Override
            public int compare(SelectableBuddy a, SelectableBuddy b) {
                if (needSortSelectedItems) {
                    // Picked contacts, including those already in, sort before the rest: false
                    // compares below true, so a picked contact gives !picked == false and comes
                    // first.
                    int picked = Boolean.compare(!isPicked(a), !isPicked(b));
                    if (picked != 0) {
                        return picked;
                    }
                }
                // The collator orders names by the device locale; String.valueOf turns a null
                // display name into text so the compare cannot fail.
                return collator.compare(String.valueOf(a.getDisplayName()), String.valueOf(b.getDisplayName()));
            }
        });
        adapter.notifyDataSetChanged();
    }

    private boolean contains(String text) {
        // A null name or email never matches, so contacts without an email are matched on their
        // name alone.
        return text != null && text.toLowerCase(Locale.getDefault()).contains(filter);
    }

    private boolean isPicked(SelectableBuddy buddy) {
        return selected.containsKey(buddy.getJid()) || preSelected.contains(buddy.getJid());
    }

    public void refreshList() {
        adapter.notifyDataSetChanged();
    }

    /** The contacts picked here, in the order picked (those already in are not counted). */
    public List<SelectableBuddy> getSelectedBuddies() {
        // A copy, so callers cannot change the picks through it.
        return new ArrayList<>(selected.values());
    }

    /** Picks a contact that is not in the list (an email typed in). */
    public void addSelectedBuddy(SelectableBuddy buddy) {
        // Already picked: nothing happens, and in particular the listener is not told again.
        if (selected.containsKey(buddy.getJid())) {
            return;
        }
        // An entry that is not loaded is remembered in typedBuddies so it survives reloadAllItems,
        // and is added to allItems so it can show and be unpicked.
        if (find(buddy.getJid()) == null) {
            typedBuddies.add(buddy);
            allItems.add(buddy);
        }
        select(buddy);
    }

    /** Unpicks a contact; nothing when it was not picked. */
    public void removeSelectedBuddy(SelectableBuddy buddy) {
        // Looked up by JID, so any entry with the same JID unpicks the stored one.
        SelectableBuddy picked = selected.remove(buddy.getJid());
        if (picked == null) {
            return;
        }
        picked.setSelectionState(SelectableBuddy.STATE_NONE);
        // Refiltered before the listener is called, so the list has already moved the contact out
        // of the picked group when the screen reacts.
        applyFilter();
        if (listener != null) {
            listener.onBuddySelectionChanged(false, picked);
            listener.onSelectionChanged();
        }
    }

    private void select(SelectableBuddy buddy) {
        // With a limit of 3 and 3 picked, a fourth tap only shows the alert. Contacts already in
        // are not counted here.
        if (maxSelectCount > 0 && selected.size() >= maxSelectCount) {
            if (listener != null) {
                listener.showMaxSelectAlert();
            }
            return;
        }
        if (getChoiceMode() == CHOICE_MODE_SINGLE) {
            // In single choice mode the earlier pick is removed first, each removal sending its
            // own callbacks, before the new one is added.
            for (SelectableBuddy other : new ArrayList<>(selected.values())) {
                removeSelectedBuddy(other);
            }
        }
        buddy.setSelectionState(SelectableBuddy.STATE_SELECTED);
        selected.put(buddy.getJid(), buddy);
        applyFilter();
        if (listener != null) {
            listener.onBuddySelectionChanged(true, buddy);
            listener.onSelectionChanged();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SelectableBuddy buddy = shownItems.get(position);
        // Contacts already in ignore taps while they are disabled; isEnabled in the adapter greys
        // them out under the same condition.
        if (preSelected.contains(buddy.getJid()) && disabledForPreSelected) {
            return;
        }
        if (selected.containsKey(buddy.getJid())) {
            removeSelectedBuddy(buddy);
        } else {
            select(buddy);
        }
    }

    /** Stops telling the screen, as it goes away. */
    public void release() {
        // Later picks and searches no longer notify anything, so a closed screen is not called
        // back.
        listener = null;
        parentFragment = null;
    }

    private class Adapter extends BaseAdapter {
        @Override
        public int getCount() {
            return shownItems.size();
        }

        @Override
        public Object getItem(int position) {
            return shownItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public boolean isEnabled(int position) {
            // Mirrors the check in onItemClick, so a row that ignores taps also looks disabled.
            return !(disabledForPreSelected && preSelected.contains(shownItems.get(position).getJid()));
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused only if it is a TextView, which is what simple_list_item_1
            // inflates to.
            TextView view = convertView instanceof TextView ? (TextView) convertView
                    : (TextView) View.inflate(getContext(), android.R.layout.simple_list_item_1, null);
            SelectableBuddy buddy = shownItems.get(position);
            String text = buddy.getDisplayName();
            // With showEmail set, the email goes on a second line, only when the contact has one.
            if (showEmail && buddy.getEmail() != null) {
                text = text + "\n" + buddy.getEmail();
            }
            view.setText(text);
            view.setEnabled(isEnabled(position));
            // The check mark on the right follows isPicked, so contacts already in show as checked
            // even though they are not in selected.
            view.setCompoundDrawablesWithIntrinsicBounds(0, 0, isPicked(buddy)
                    ? android.R.drawable.checkbox_on_background : android.R.drawable.checkbox_off_background, 0);
            return view;
        }
    }
}
