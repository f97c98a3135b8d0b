/*
 * Shows a received file message and, when the item is starred, replaces the usual top panel with a
 * title row: conversation name, sender, time and an optional thread or reply note. setMessageItem
 * lets MessageFileView bind the file content first and then calls setStarredMessage.
 * setStarredMessage relies on findViews having bound the extra title views. The sender, the user's
 * own identity and the chat session all come from the messenger held by PTApp.
 */
package com.belrozo.videobox.view.mm.messageitem;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.resources.R;

import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.mm.BuddyNameUtil;
import com.belrozo.videobox.ptapp.mm.ZoomBuddy;
import com.belrozo.videobox.ptapp.mm.ZoomChatSession;
import com.belrozo.videobox.ptapp.mm.ZoomGroup;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;
import com.belrozo.videobox.view.mm.MessageItem;

import us.zoom.androidlib.util.StringUtil;
import us.zoom.androidlib.util.TimeUtil;

public class FileReceiveView extends MessageFileView {
    private LinearLayout contactLayout;
    private TextView contactName;
    private LinearLayout groupLayout;
    private TextView groupContact;
    private TextView groupName;
    private TextView starDesc;
    private LinearLayout titleLayout;
    private TextView timeView;

    public FileReceiveView(Context context) {
        super(context);
    }

    @Override
    protected void inflateView() {
        // Inflating with this view as the root makes the layout's children children of this view,
        // so findViews can then locate them.
        View.inflate(getContext(), R.layout.zm_message_file_receive, this);
    }

    @Override
    protected void findViews() {
        // The superclass binds its views first, including topPanel, which setStarredMessage hides
        // for starred items.
        super.findViews();
        this.titleLayout = findViewById(R.id.zm_starred_message_list_item_title_linear);
        this.contactLayout = findViewById(R.id.zm_starred_message_list_item_contact_linear);
        this.contactName = findViewById(R.id.zm_starred_message_list_item_contact_name);
        this.groupLayout = findViewById(R.id.zm_starred_message_list_item_group_linear);
        this.groupContact = findViewById(R.id.zm_starred_message_list_item_group_contact);
        this.groupName = findViewById(R.id.zm_starred_message_list_item_group_name);
        this.timeView = findViewById(R.id.zm_starred_message_list_item_time);
        this.starDesc = findViewById(R.id.txtStarDes);
    }

    @Override
    public void setMessageItem(MessageItem messageItem) {
        super.setMessageItem(messageItem);
        setStarredMessage(messageItem);
    }

    /**
     * For a starred item, the title row is shown and topPanel hidden before any lookup. If the
     * messenger, the user's own buddy or the session is missing, the method returns early: the
     * title row stays visible with whatever text it held before, and starDesc keeps its previous
     * visibility.
     */
    public void setStarredMessage(MessageItem messageItem) {
        if (messageItem.isStarred) {
            this.titleLayout.setVisibility(0);
            this.topPanel.setVisibility(8);
            ZoomMessenger messenger = PTApp.getInstance().getZoomMessenger();
            if (messenger == null) {
                return;
            }
            ZoomBuddy myself = messenger.getMyself();
            if (myself == null) {
                return;
            }
            ZoomChatSession session = messenger.getSessionById(messageItem.sessionId);
            if (session == null) {
                return;
            }
            // A group message shows the group layout with the group name. A one-to-one message
            // shows the contact layout and uses the session buddy's display name. When there is no
            // buddy and the session id equals the user's own JID, the user's own display name is
            // used instead.
            if (messageItem.isGroupMessage) {
                this.contactLayout.setVisibility(8);
                this.groupLayout.setVisibility(0);
                ZoomGroup group = session.getSessionGroup();
                if (group != null) {
                    this.groupName.setText(group.getGroupName());
                }
            } else {
                this.contactLayout.setVisibility(0);
                this.groupLayout.setVisibility(8);
                ZoomBuddy buddy = session.getSessionBuddy();
                if (buddy != null) {
                    this.groupName.setText(BuddyNameUtil.getBuddyDisplayName(buddy));
                } else if (TextUtils.equals(messageItem.sessionId, myself.getJid())) {
                    this.groupName.setText(BuddyNameUtil.getBuddyDisplayName(myself));
                }
            }
            this.timeView.setText(TimeUtil.formatDateTime(getContext(), messageItem.messageTime));
            // The sender label is the localized "you" string when fromJid matches the user's own
            // JID, and otherwise the sender's screen name. It is written to both sender views
            // because only one of the two layouts is visible.
            String string = StringUtil.isSameString(myself.getJid(), messageItem.fromJid) ? getContext().getString(R.string.zm_lbl_content_you) : messageItem.fromScreenName;
            this.groupContact.setText(string);
            this.contactName.setText(string);
            // A thread comment takes precedence over a reply count. For replyCount 3, the plural
            // resource is resolved for quantity 3, with 3 as the format argument. The long is
            // narrowed to int for both.
            if (messageItem.isComment) {
                this.starDesc.setText(R.string.zm_lbl_from_thread_88133);
                this.starDesc.setVisibility(0);
                return;
            } else if (messageItem.replyCount > 0) {
                TextView textView = this.starDesc;
                Resources resources = getResources();
                int pluralsId = R.plurals.zm_lbl_comment_reply_title_88133;
                long count = messageItem.replyCount;
                textView.setText(resources.getQuantityString(pluralsId, (int) count, Integer.valueOf((int) count)));
                this.starDesc.setVisibility(0);
                return;
            }
        } else {
            // A non-starred item hides the title row and falls through to hide starDesc.
            this.titleLayout.setVisibility(8);
        }
        // Reached by non-starred items and by starred items that are neither comments nor have
        // replies.
        this.starDesc.setVisibility(8);
    }
}
