package com.belrozo.videobox.confapp;

import com.belrozo.videobox.view.AttendeeItem;

import java.util.ArrayList;
import java.util.List;

import us.zoom.androidlib.util.IListener;
import us.zoom.androidlib.util.ListenerList;

/**
 * Stand-in for the conference engine's store of one meeting's chat (the native engine is not
 * rebuilt here): the messages in the order they came, each with the attendee on the other side.
 * The listeners hear each message added.
 */
public class ChatItemStore {

    /** Told of each message added. */
    public interface Listener extends IListener {
        void onChatItemAdded(ChatItem item);
    }

    /** One message: the attendee on the other side, the text, and whether it came in. */
    public static final class ChatItem {
        public final AttendeeItem peer;
        public final String text;
        public final boolean incoming;

        public ChatItem(AttendeeItem peer, String text, boolean incoming) {
            this.peer = peer;
            this.text = text;
            this.incoming = incoming;
        }
    }

    private final List<ChatItem> items = new ArrayList<>();
    private final ListenerList listeners = new ListenerList();

    public void addChatItem(ChatItem item) {
        synchronized (this) {
            items.add(item);
        }
        for (IListener listener : listeners.getAll()) {
            ((Listener) listener).onChatItemAdded(item);
        }
    }

    /** The messages in the order they came; the list is a copy. */
    public synchronized List<ChatItem> getChatItems() {
        return new ArrayList<>(items);
    }

    /** Who the last message was with; null before any message. */
    public synchronized AttendeeItem getLastChatItem() {
        return items.isEmpty() ? null : items.get(items.size() - 1).peer;
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }
}
