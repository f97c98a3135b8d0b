/*
 * Lists pending invitations in a ListView backed by a string ArrayAdapter. reload empties the
 * list, then walks the messenger's buddy group and adds a row for each pending buddy. Rows stay as
 * they are until the next reload.
 */
package com.belrozo.videobox.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.mm.ZoomBuddy;
import com.belrozo.videobox.ptapp.mm.ZoomBuddyGroup;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;

import java.util.ArrayList;

/**
 * The people I invited who have not accepted yet, by email (else name).
 */
public class BuddyInviteListView extends ListView {

    private final ArrayAdapter<String> adapter;

    public BuddyInviteListView(Context context) {
        this(context, null);
    }

    public BuddyInviteListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, new ArrayList<String>());
        setAdapter(adapter);
    }

    /** Reads the pending invitations again; none without a chat client. */
    public void reload() {
        // The list is cleared before the messenger check, so a missing chat client leaves an empty
        // list rather than stale rows.
        adapter.clear();
        ZoomMessenger messenger = PTApp.getInstance().getZoomMessenger();
        if (messenger == null) {
            return;
        }
        ZoomBuddyGroup contacts = messenger.getBuddyGroup();
        for (int i = 0; i < contacts.getBuddyCount(); i++) {
            ZoomBuddy buddy = contacts.getBuddyAt(i);
            if (buddy.isPending()) {
                // Only a null email falls back to the screen name; an empty email is shown as an
                // empty row.
                adapter.add(buddy.getEmail() != null ? buddy.getEmail() : buddy.getScreenName());
            }
        }
    }
}
