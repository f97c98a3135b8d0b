package com.belrozo.videobox;

import android.os.Bundle;
import android.widget.TextView;

import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.mm.ZoomBuddy;
import com.belrozo.videobox.ptapp.mm.ZoomChatSession;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;
import com.belrozo.videobox.settings.ChatInfoFragment;
import com.belrozo.videobox.settings.ChatsListFragment;
import com.belrozo.videobox.view.IMAddrBookItem;

import us.zoom.androidlib.app.BaseActivity;

/**
 * The chat host. With {@link #ACTION_LOGIN_AS_HOST} it asks the user to sign in with the host's
 * email, {@link #EXTRA_EMAIL}, and with {@link #ACTION_LOGIN} to sign in; with
 * {@link #EXTRA_SESSION_ID} it holds that open chat and shows its details; else it shows the
 * chats list.
 */
public class ChatHostActivity extends BaseActivity implements ChatHost {

    public static final String ACTION_LOGIN_AS_HOST = "com.belrozo.videobox.action.LOGIN_AS_HOST";
    public static final String ACTION_LOGIN = "com.belrozo.videobox.action.LOGIN";
    public static final String EXTRA_EMAIL = "email";
    public static final String EXTRA_SESSION_ID = "sessionId";

    private String sessionId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String action = getIntent().getAction();
        sessionId = getIntent().getStringExtra(EXTRA_SESSION_ID);
        if (ACTION_LOGIN_AS_HOST.equals(action) || ACTION_LOGIN.equals(action)) {
            TextView prompt = new TextView(this);
            prompt.setText(ACTION_LOGIN.equals(action) ? getString(R.string.zm_msg_sign_in_to_chat)
                    : getString(R.string.zm_msg_sign_in_as_host, getIntent().getStringExtra(EXTRA_EMAIL)));
            setContentView(prompt);
        } else if (savedInstanceState == null && sessionId != null) {
            showSession();
        } else if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ChatsListFragment(), ChatsListFragment.class.getName()).commitNow();
        }
    }

    private void showSession() {
        ZoomMessenger messenger = PTApp.getInstance().getZoomMessenger();
        ZoomChatSession session = messenger == null ? null : messenger.getSessionById(sessionId);
        if (session != null && session.isGroup()) {
            ChatInfoFragment.showGroupInfo(this, sessionId);
        } else {
            ZoomBuddy buddy = session == null ? null : session.getSessionBuddy();
            ChatInfoFragment.showBuddyInfo(this, buddy == null ? null : IMAddrBookItem.fromZoomBuddy(buddy), sessionId);
        }
    }

    /** Whether the chats list's search is in use: this host has no search box of its own. */
    public boolean isSearchActive() {
        return false;
    }

    public void openChatSession(String sessionId) {
        ChatNavigator.openChat(this, sessionId);
    }

    @Override
    public void clearHistory() {
        ZoomMessenger messenger = PTApp.getInstance().getZoomMessenger();
        ZoomChatSession session = messenger == null || sessionId == null ? null : messenger.getSessionById(sessionId);
        if (session != null) {
            session.clearAllMessages();
        }
    }

    /** Phone contacts were turned on (1) or off: when on, the address book is read again. */
    public void updatePhoneContacts(int status) {
        if (status == 1) {
            com.belrozo.videobox.ptapp.AddrBookManager.getInstance().reloadContacts();
        }
    }

    /** Whether the soft keyboard covers more than a quarter of the window. */
    public boolean isKeyboardOpen() {
        android.view.View root = getWindow().getDecorView();
        android.graphics.Rect visible = new android.graphics.Rect();
        root.getWindowVisibleDisplayFrame(visible);
        int height = root.getRootView().getHeight();
        return height > 0 && height - visible.bottom > height / 4;
    }
}
