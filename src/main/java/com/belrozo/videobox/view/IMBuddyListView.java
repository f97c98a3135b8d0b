package com.belrozo.videobox.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.belrozo.videobox.ptapp.IMBuddyEvent;
import com.belrozo.videobox.ptapp.IMHelper;
import com.belrozo.videobox.ptapp.IMSession;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.mm.ZoomBuddy;
import com.belrozo.videobox.ptapp.mm.ZoomBuddyGroup;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * My buddies, sorted by name: those whose name or email contains the filter (ignoring case; an
 * empty filter shows all). A row is the name, with the unread count of the buddy's session
 * ("name (3)") when there are unread messages.
 */
public class IMBuddyListView extends ListView {

    private final ArrayAdapter<String> adapter;
    private final List<ZoomBuddy> buddies = new ArrayList<>();
    private String filter = "";

    public IMBuddyListView(Context context) {
        this(context, null);
    }

    public IMBuddyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, new ArrayList<String>());
        setAdapter(adapter);
    }

    public String getFilter() {
        return filter;
    }

    public void setFilter(String filter) {
        this.filter = filter == null ? "" : filter.trim().toLowerCase(Locale.getDefault());
    }

    /** Shows the buddies that match the keyword. */
    public void filter(String keyword) {
        setFilter(keyword);
        reloadAllItems();
    }

    /** Reads the buddies again from the chat client; none without one. */
    public void reloadAllItems() {
        buddies.clear();
        ZoomMessenger messenger = PTApp.getInstance().getZoomMessenger();
        if (messenger != null) {
            ZoomBuddyGroup group = messenger.getBuddyGroup();
            for (int i = 0; i < group.getBuddyCount(); i++) {
                ZoomBuddy buddy = group.getBuddyAt(i);
                if (filter.isEmpty() || contains(buddy.getScreenName()) || contains(buddy.getEmail())) {
                    buddies.add(buddy);
                }
            }
        }
        final Collator collator = Collator.getInstance(Locale.getDefault());
        Collections.sort(buddies, (a, b) -> collator.compare(String.valueOf(a.getScreenName()), String.valueOf(b.getScreenName())));
        refresh();
    }

    /** Shows the rows again, with the unread counts as they are now. */
    public void refresh() {
        adapter.clear();
        IMHelper helper = PTApp.getInstance().getIMHelper();
        for (ZoomBuddy buddy : buddies) {
            IMSession session = helper == null ? null : helper.getSession(buddy.getJid());
            int unread = session == null ? 0 : session.getUnreadMessageCount();
            adapter.add(unread > 0 ? buddy.getScreenName() + " (" + unread + ")" : buddy.getScreenName());
        }
    }

    /** A buddy was added, changed or removed. */
    public void updateBuddy(IMBuddyEvent event) {
        reloadAllItems();
    }

    /** A session's messages changed: its unread count shows anew. */
    public void updateSession(String sessionId) {
        refresh();
    }

    private boolean contains(String text) {
        return text != null && text.toLowerCase(Locale.getDefault()).contains(filter);
    }
}
