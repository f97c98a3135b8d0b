package com.belrozo.videobox.view.mm;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.mm.SessionSorter;
import com.belrozo.videobox.ptapp.mm.ZoomChatSession;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;
import com.belrozo.videobox.settings.ChatsListFragment;
import com.belrozo.videobox.util.ChatFeatureUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The list of chats: the sessions whose name matches the filter, hidden ones left out, the
 * newest message first (sessions without messages after them, by name). A tap opens the chat
 * through the parent fragment.
 */
public class MMChatsListView extends ListView {

    private final List<SessionItem> items = new ArrayList<>();
    private final ArrayAdapter<String> adapter;
    private ChatsListFragment parentFragment;
    private String filter = "";

    public MMChatsListView(Context context) {
        this(context, null);
    }

    public MMChatsListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, new ArrayList<String>());
        setAdapter(adapter);
        setOnItemClickListener((parent, view, position, id) -> {
            if (parentFragment != null) {
                parentFragment.onSessionSelected(items.get(position).getSessionId());
            }
        });
    }

    public void setParentFragment(ChatsListFragment fragment) {
        parentFragment = fragment;
    }

    /** Shows only the chats whose name contains the text (ignoring case). */
    public void setFilter(String filter) {
        this.filter = filter == null ? "" : filter;
        reloadAllItems();
        if (parentFragment != null) {
            parentFragment.onFilterChanged(this.filter);
        }
    }

    /** The chats shown, in order. */
    public List<SessionItem> getItems() {
        return new ArrayList<>(items);
    }

    public void reloadAllItems() {
        items.clear();
        ZoomMessenger messenger = PTApp.getInstance().getZoomMessenger();
        if (messenger != null) {
            List<SessionItem> found = new ArrayList<>();
            for (String id : SessionSorter.filterSessions(filter, messenger.getSessionIds())) {
                ZoomChatSession session = messenger.getSessionById(id);
                if (session != null && !ChatFeatureUtil.shouldHideSession(id)) {
                    found.add(new SessionItem(id, session.getSessionGroup() != null
                            ? session.getSessionGroup().getGroupDisplayName(getContext())
                            : session.getSessionBuddy() != null ? session.getSessionBuddy().getScreenName() : id));
                }
            }
            items.addAll(SessionSorter.sortByRecentMessage(found));
        }
        adapter.clear();
        for (SessionItem item : items) {
            adapter.add(item.getName());
        }
    }

    /** A contact changed: its chat's row is drawn again. */
    public void updateBuddy(String jid) {
        for (SessionItem item : items) {
            if (item.getSessionId().equals(jid)) {
                reloadAllItems();
                return;
            }
        }
    }

    public void updateSession(long reason) {
        reloadAllItems();
    }

    public void refresh(boolean scrollToTop, boolean force) {
        reloadAllItems();
        if (scrollToTop) {
            setSelection(0);
        }
    }

    public void notifyDataSetChanged(boolean force) {
        adapter.notifyDataSetChanged();
    }

    public void onParentFragmentStart() {
        reloadAllItems();
    }

    public void onParentFragmentResume() {
        reloadAllItems();
    }

    /** Nothing runs in the background for the list, so a pause keeps it as it is. */
    public void onParentFragmentPause() {
    }

    /** A chat opened from the list may have changed: the list is read again. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        reloadAllItems();
    }
}
