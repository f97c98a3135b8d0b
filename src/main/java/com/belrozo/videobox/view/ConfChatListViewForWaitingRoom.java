package com.belrozo.videobox.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.belrozo.videobox.confapp.ChatItemStore;
import com.belrozo.videobox.confapp.ConfMgr;

import java.util.ArrayList;

/**
 * The meeting's chat as the waiting room shows it, one row per message ("name: text"), following
 * the messages that come in while the callbacks are registered.
 */
public class ConfChatListViewForWaitingRoom extends ListView implements ChatItemStore.Listener {

    private final ArrayAdapter<String> adapter;
    private ChatItemStore store;

    public ConfChatListViewForWaitingRoom(Context context) {
        this(context, null);
    }

    public ConfChatListViewForWaitingRoom(Context context, AttributeSet attrs) {
        super(context, attrs);
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, new ArrayList<String>());
        setAdapter(adapter);
    }

    /** Shows the meeting's messages and follows new ones. */
    public void registerCallbacks() {
        store = ConfMgr.getInstance().getChatItemStore();
        store.addListener(this);
        adapter.clear();
        for (ChatItemStore.ChatItem item : store.getChatItems()) {
            onChatItemAdded(item);
        }
    }

    public void unregisterCallbacks() {
        if (store != null) {
            store.removeListener(this);
        }
    }

    @Override
    public void onChatItemAdded(ChatItemStore.ChatItem item) {
        adapter.add((item.peer == null ? "" : item.peer.name) + ": " + item.text);
    }
}
