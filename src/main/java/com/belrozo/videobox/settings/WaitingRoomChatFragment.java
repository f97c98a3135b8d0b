/*
 * Chat screen for a conference waiting room. onCreateView decides whether chat is allowed (the
 * webinar attendee-chat setting, or the user's own restrictions in a meeting), restores or picks
 * the chat target, and starts listening for conference events. Event 39 with any value other than
 * 1 closes the screen. The chat target survives recreation through the saved-state bundle, and the
 * list view's callbacks are registered only between onStart and onStop.
 */
package com.belrozo.videobox.settings;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.res.R;
import com.belrozo.videobox.ConfActivity2;
import com.belrozo.videobox.SimpleActivity;
import com.belrozo.videobox.confapp.CmmConfContext;
import com.belrozo.videobox.confapp.CmmConfStatus;
import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.CmmUserList;
import com.belrozo.videobox.confapp.ConfMgr;
import com.belrozo.videobox.confapp.ConfUI;
import com.belrozo.videobox.confapp.qa.ZoomQAComponent;
import com.belrozo.videobox.view.AttendeeItem;
import com.belrozo.videobox.view.ConfChatListViewForWaitingRoom;
import us.zoom.androidlib.app.BaseActivity;
import us.zoom.androidlib.app.BaseDialogFragment;

public class WaitingRoomChatFragment extends BaseDialogFragment implements View.OnClickListener {

    private ConfChatListViewForWaitingRoom chatListView;
    /**
     * Current chat recipient. Preference order is saved state, then the chat item store, then
     * initChatItem.
     */
    private AttendeeItem chatItem = null;

    private boolean canChat = false;

    private boolean isWebinar = false;

    /**
     * Added in onCreateView and removed in onDestroyView, so it lives as long as the view.
     */
    private ConfUI.ConfUIListener confUiListener = new ConfUI.ConfUIListener() {

        @Override
        public boolean onConfEvent(int type, long nData) {
            boolean ret = false;
            switch (type) {
                case 39:
                    // nData 1 is read as allowed. Any other value, such as 0, finishes the screen,
                    // and true is returned to report the event handled.
                    boolean isAllowed = (nData == 1);
                    if (!isAllowed) {
                        WaitingRoomChatFragment.this.finish();
                        ret = true;
                    }
                    break;
                default:
                    break;
            }
            return ret;
        }
    };

    /**
     * Fills chatItem only if nothing earlier set it. A webinar gets the all-panelists item with id
     * 1. A meeting where chat is allowed gets the host when the attendee chat privilege is 3, and
     * otherwise everyone with id 0. When chat is not allowed the target is everyone. If the conf
     * status, user list or host is missing, chatItem stays null.
     */
    private void initChatItem() {
        if (chatItem != null) {
            return;
        }
        if (isWebinar) {
            chatItem = new AttendeeItem(getString(R.string.zm_webinar_txt_all_panelists),
                    null, 1L, -1);
        } else {
            if (canChat) {
                CmmConfStatus confStatus = ConfMgr.getInstance().getConfStatus();
                if (confStatus == null) {
                    return;
                }
                if (confStatus.getAttendeeChatPrivilege() == 3) {
                    CmmUserList userList = ConfMgr.getInstance().getUserList();
                    if (userList == null) {
                        return;
                    }

                    CmmUser host = userList.getHostUser();
                    if (host == null) {
                        return;
                    }

                    chatItem = new AttendeeItem(host.getScreenName(),
                            null, host.getNodeId(), -1);
                } else {
                    chatItem = new AttendeeItem(getString(R.string.zm_mi_everyone_122046),
                            null, 0L, -1);
                }
            } else {
                chatItem = new AttendeeItem(getString(R.string.zm_mi_everyone_122046),
                        null, 0L, -1);
            }
        }
    }

    public static void start(BaseActivity fragment) {
        // A null host opens nothing. Otherwise the screen is launched with no arguments and
        // request code 0.
        if (fragment == null) {
            return;
        }

        SimpleActivity.show(fragment, WaitingRoomChatFragment.class.getName(),
                null, 0, false);
    }

    @Override
    public void onStop() {
        // Unregistered before super.onStop, pairing with the registration in onStart.
        chatListView.unregisterCallbacks();
        super.onStop();
    }

    @Override
    public void onStart() {
        super.onStart();
        chatListView.registerCallbacks();

        Activity activity = getActivity();
        // Only a ConfActivity2 host is told the chat is shown; other host activities are not
        // notified.
        if (activity instanceof ConfActivity2) {
            ((ConfActivity2) activity).onWaitingRoomChatShown();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void finish() {
        finishFragment(true);
    }

    @Override
    @SuppressLint("NewApi")
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.zm_message_for_waiting_room, container, false);

        chatListView = view.findViewById(R.id.chatListView);

        CmmConfContext confContext = ConfMgr.getInstance().getConfContext();
        // A missing conf context counts as not a webinar.
        isWebinar = confContext != null && confContext.isWebinar();

        if (isWebinar) {
            ZoomQAComponent qaComponent = ConfMgr.getInstance().getQAComponent();
            // In a webinar, chat is allowed when there is no QA component or it allows attendee
            // chat. In a meeting the user must be neither view-only nor chat-restricted, and with
            // no self user canChat stays false.
            canChat = (qaComponent == null || qaComponent.isAttendeeChatAllowed());
        } else {
            CmmUser user = ConfMgr.getInstance().getMyself();
            if (user != null) {
                canChat = !(user.isViewOnlyUser()
                        || user.isChatRestricted());
            }
        }

        // Saved state takes priority over the store, so the recipient chosen before recreation is
        // kept.
        if (savedInstanceState != null) {

            chatItem = (AttendeeItem) savedInstanceState.getSerializable("EXTRA_CHAT_ITEM");
        }

        ConfUI.getInstance().addListener(confUiListener);

        // Falls back to the store's last chat item. initChatItem then fills chatItem only if it is
        // still null.
        if (chatItem == null) {
            chatItem = ConfMgr.getInstance().getChatItemStore().getLastChatItem();
        }

        // Must run after isWebinar and canChat are computed above, because both decide which
        // default target is built.
        initChatItem();

        view.findViewById(R.id.btnBack).setOnClickListener(this);

        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Stored under the same key that onCreateView reads back.
        outState.putSerializable("EXTRA_CHAT_ITEM", chatItem);
    }


    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }

        if (v.getId() == R.id.btnBack) {
            finish();
        }
    }

    @Override
    public void onDestroyView() {
        // Removed here rather than in onStop because it was added in onCreateView.
        ConfUI.getInstance().removeListener(confUiListener);
        super.onDestroyView();
    }

}
