package com.belrozo.videobox.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belrozo.videobox.R;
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
 * The results of a search over my contacts: each contact whose name or email contains the filter
 * (ignoring case), as "name (email)", sorted by name. An empty filter shows nothing. The footer
 * says where else to search: type 1 messages and files, type 3 messages only. To jump to chats, a
 * tap on a contact closes the search screen with RESULT_OK and the contact's "jid".
 */
public class IMSearchView extends ListView {

    private final ArrayAdapter<String> adapter;
    private final TextView footer;
    private final List<ZoomBuddy> found = new ArrayList<>();
    private String filter = "";
    private boolean jumpChats;

    public IMSearchView(Context context) {
        this(context, null);
    }

    public IMSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        footer = new TextView(context);
        addFooterView(footer, null, false);
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, new ArrayList<String>());
        setAdapter(adapter);
        setOnItemClickListener((parent, row, position, id) -> {
            if (jumpChats && getContext() instanceof Activity) {
                Activity activity = (Activity) getContext();
                activity.setResult(Activity.RESULT_OK, new Intent().putExtra("jid", found.get(position).getJid()));
                activity.finish();
            }
        });
    }

    public void setJumpChats(boolean jumpChats) {
        this.jumpChats = jumpChats;
    }

    public void setFooterType(int type) {
        footer.setText(type == 3 ? R.string.zm_lbl_search_in_messages : R.string.zm_lbl_search_in_messages_and_files);
    }

    public void setFilter(String filter) {
        this.filter = filter == null ? "" : filter.trim();
        refresh();
    }

    /** Searches again with the filter, as the contacts are now. */
    public void refresh() {
        adapter.clear();
        found.clear();
        ZoomMessenger messenger = PTApp.getInstance().getZoomMessenger();
        if (messenger != null && !filter.isEmpty()) {
            found.addAll(find(messenger, filter));
            adapter.addAll(toRows(found));
        }
    }

    /** The rows of the contacts whose name or email contains the key (see {@link #find}). */
    public static List<String> findContacts(ZoomMessenger messenger, String key) {
        return toRows(find(messenger, key));
    }

    /** The contacts whose name or email contains the key, ignoring case, sorted by name. */
    private static List<ZoomBuddy> find(ZoomMessenger messenger, String key) {
        String needle = key.toLowerCase(Locale.getDefault());
        List<ZoomBuddy> result = new ArrayList<>();
        ZoomBuddyGroup contacts = messenger.getBuddyGroup();
        for (int i = 0; i < contacts.getBuddyCount(); i++) {
            ZoomBuddy buddy = contacts.getBuddyAt(i);
            if (contains(buddy.getScreenName(), needle) || contains(buddy.getEmail(), needle)) {
                result.add(buddy);
            }
        }
        final Collator collator = Collator.getInstance(Locale.getDefault());
        Collections.sort(result, (a, b) -> collator.compare(String.valueOf(a.getScreenName()), String.valueOf(b.getScreenName())));
        return result;
    }

    private static List<String> toRows(List<ZoomBuddy> buddies) {
        List<String> rows = new ArrayList<>();
        for (ZoomBuddy buddy : buddies) {
            rows.add(buddy.getEmail() == null ? buddy.getScreenName() : buddy.getScreenName() + " (" + buddy.getEmail() + ")");
        }
        return rows;
    }

    private static boolean contains(String text, String needle) {
        return text != null && text.toLowerCase(Locale.getDefault()).contains(needle);
    }
}
