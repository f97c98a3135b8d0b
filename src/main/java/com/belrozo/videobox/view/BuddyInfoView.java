/*
 * Builds a vertical layout of a Close button and name, email and unread-count texts, then fills
 * them from the buddy passed to setBuddyInfo. Nothing shows until setBuddyInfo and then an
 * updateUI call. updateUI takes the name from the chat client when it knows the buddy. The unread
 * count is read again only on request. Each event handler first checks that the event concerns
 * this buddy, then decides whether the count must be read again: session events read it, while
 * buddy and status changes only redraw the texts.
 */
package com.belrozo.videobox.view;

import android.content.Context;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrozo.videobox.R;
import com.belrozo.videobox.ptapp.IMBuddyEvent;
import com.belrozo.videobox.ptapp.IMHelper;
import com.belrozo.videobox.ptapp.IMSession;
import com.belrozo.videobox.ptapp.IMSessionEvent;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.mm.ZoomBuddy;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;

/**
 * A buddy's profile: the name (the chat client's current one when it knows the buddy), the email
 * and how many messages of the buddy's session are unread, with a Close button.
 */
public class BuddyInfoView extends LinearLayout {

    /** Told when the user closes the profile. */
    public interface BuddyInfoListener {
        void onCloseRequested();
    }

    private final TextView nameText;
    private final TextView emailText;
    private final TextView unreadText;
    private BuddyInfoListener listener;
    private BuddyItem2 buddy;
    /**
     * Kept between calls so that updateUI(false) shows the last count read again; it stays 0 until
     * a read happens.
     */
    private int unreadCount;

    public BuddyInfoView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        nameText = new TextView(context);
        nameText.setId(R.id.txtScreenName);
        emailText = new TextView(context);
        unreadText = new TextView(context);
        Button closeButton = new Button(context);
        closeButton.setId(R.id.btnBack);
        closeButton.setText(R.string.zm_btn_close);
        // The listener is looked up at click time, so setListener may come after construction;
        // with no listener a click does nothing.
        closeButton.setOnClickListener(v -> {
            if (listener != null) {
                listener.onCloseRequested();
            }
        });
        addView(closeButton);
        addView(nameText);
        addView(emailText);
        addView(unreadText);
    }

    public void setListener(BuddyInfoListener listener) {
        this.listener = listener;
    }

    /**
     * Only the buddy is kept and myName is ignored; the texts stay unchanged until updateUI runs.
     */
    public void setBuddyInfo(BuddyItem2 buddy, String myName) {
        this.buddy = buddy;
    }

    /** Shows the buddy again; with readUnread the unread count is read from the session too. */
    public void updateUI(boolean readUnread) {
        if (buddy == null) {
            return;
        }
        ZoomMessenger messenger = PTApp.getInstance().getZoomMessenger();
        // With no messenger, or a buddy the client does not know, the name falls back to the
        // stored screenName.
        ZoomBuddy known = messenger == null ? null : messenger.getBuddyWithJID(buddy.userId);
        nameText.setText(known != null ? known.getScreenName() : buddy.screenName);
        emailText.setText(buddy.email);
        if (readUnread) {
            IMHelper helper = PTApp.getInstance().getIMHelper();
            IMSession session = helper == null ? null : helper.getSession(buddy.userId);
            unreadCount = session == null ? 0 : session.getUnreadMessageCount();
        }
        // The count both picks the plural form and fills it in, so 1 gives the singular wording
        // and 3 the plural one.
        unreadText.setText(getResources().getQuantityString(R.plurals.zm_buddy_unread_messages, unreadCount, unreadCount));
    }

    public void refresh() {
        updateUI(true);
    }

    public void onBuddyInfoUpdated(IMBuddyEvent event) {
        if (isAbout(event.getBuddyId())) {
            updateUI(false);
        }
    }

    public void onBuddyPresenceChanged(IMBuddyEvent event) {
        // A presence change is handled like an info update: the name is redrawn and the unread
        // count is kept.
        onBuddyInfoUpdated(event);
    }

    public void onSessionEvent(IMSessionEvent event) {
        if (isAbout(event.getSessionId())) {
            updateUI(true);
        }
    }

    public void onResultReceived(long result) {
        updateUI(false);
    }

    public void onStatusChanged(long status) {
        updateUI(false);
    }

    private boolean isAbout(String id) {
        // A session id is compared with userId because a buddy's session has the same id; a null
        // id or a missing buddy never matches.
        return buddy != null && id != null && id.equals(buddy.userId);
    }
}
