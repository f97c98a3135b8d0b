/*
 * Turns a search key into display rows for the inherited search screen. Each message the
 * messenger's message search returns becomes one "sender: body" string, kept in the search's
 * order.
 */
package com.belrozo.videobox.view.mm;

import androidx.fragment.app.Fragment;

import com.belrozo.videobox.SimpleActivity;
import com.belrozo.videobox.ptapp.mm.ZoomMessage;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;

import java.util.ArrayList;
import java.util.List;

/**
 * Searches the text of my chat messages: one row per match, "sender: text".
 */
public class MessageSearchFragment extends ContactSearchFragment {

    /**
     * Opens this fragment in a SimpleActivity with no arguments and request code 0. The host is
     * cast to Fragment, so a host of any other type throws ClassCastException.
     */
    public static void show(Object host) {
        SimpleActivity.show((Fragment) host, MessageSearchFragment.class.getName(), null, 0);
    }

    @Override
    protected List<String> search(ZoomMessenger messenger, String key) {
        // When nothing matches, an empty list is returned, not null.
        List<String> rows = new ArrayList<>();
        for (ZoomMessage message : messenger.searchMessages(key, false)) {
            rows.add(message.getSenderName() + ": " + message.getBody());
        }
        return rows;
    }
}
