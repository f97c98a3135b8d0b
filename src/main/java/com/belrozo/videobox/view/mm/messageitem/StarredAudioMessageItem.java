/*
 * Shows a received voice message and, when the message is starred, a title row naming the chat,
 * the time and the sender. inflateLayout loads the received-audio layout and picks up the star
 * description text, while bindViews lets the parent bind its views before it looks up the
 * title-row views used later. setMessageItem first lets the parent fill the row, then sets the
 * unread dot and the voice icon, and finally passes the item to setStarredMessage, which decides
 * whether the title row and description show. On each starred bind, the messenger, the current
 * user and the chat session are read from the shared app instance.
 */
package com.belrozo.videobox.view.mm.messageitem;

import app.ui.drawable.R;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.mm.BuddyNameUtil;
import com.belrozo.videobox.ptapp.mm.ZoomBuddy;
import com.belrozo.videobox.ptapp.mm.ZoomChatSession;
import com.belrozo.videobox.ptapp.mm.ZoomGroup;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;
import com.belrozo.videobox.view.mm.MessageBackgroundDrawable;
import com.belrozo.videobox.view.mm.MessageItem;
import app.ui.drawable.DrawableResources;
import us.zoom.androidlib.util.StringUtil;
import us.zoom.androidlib.util.TimeUtil;

/**
 * Received voice message row that also serves as a starred-list entry, with a title row holding
 * the contact or group, time and sender.
 */
public class StarredAudioMessageItem extends MessageItemView {
    private LinearLayout titleLayout;

    private LinearLayout contactLayout;

    /**
     * contact name
     */
    private TextView contactNameView;

    private LinearLayout groupLayout;

    /**
     * group contact
     */
    private TextView groupContactView;

    /**
     * group name
     */
    private TextView groupNameView;

    /**
     * time
     */
    private TextView timeView;
    
    /**
     * Line under the bubble that says the message came from a thread or how many replies it has;
     * it is hidden for unstarred items.
     */
    private TextView txtStarDes;

    public StarredAudioMessageItem(Context context) {
        super(context);
    }

    @Override
    protected void inflateLayout() {
        inflate(getContext(), R.layout.zm_message_audio_receive, this);
        txtStarDes = findViewById(R.id.txtStarDes);
    }

    @Override
    protected void bindViews() {
        super.bindViews();
        titleLayout = findViewById(R.id.zm_starred_message_list_item_title_linear);
        contactLayout = findViewById(R.id.zm_starred_message_list_item_contact_linear);
        contactNameView = findViewById(R.id.zm_starred_message_list_item_contact_name);
        groupLayout = findViewById(R.id.zm_starred_message_list_item_group_linear);
        groupContactView = findViewById(R.id.zm_starred_message_list_item_group_contact);
        groupNameView = findViewById(R.id.zm_starred_message_list_item_group_name);
        timeView = findViewById(R.id.zm_starred_message_list_item_time);
    }

    @Override
    protected Drawable getMesageBackgroudDrawable() {
        Drawable drawable;
        // Only a starred item of message type 3 gets false as the last argument; any other item,
        // including a starred item of another type, gets true.
        if (messageItem != null && messageItem.isStarred && messageItem.messageType == 3) {
            drawable = new MessageBackgroundDrawable(getContext(), 0, messageItem.bubbleStyle, false);
        } else {
            drawable = new MessageBackgroundDrawable(getContext(), 0, messageItem.bubbleStyle, true);
        }
        return drawable;
    }

    @Override
    public void setMessageItem(MessageItem item) {
        super.setMessageItem(item);
        // Starred items never keep this dot, since setStarredMessage hides the status image right
        // after.
        if (!item.isRead) {
            setStatusImage(true, DrawableResources.zm_ic_red_dot);
        } else {
            setStatusImage(false, 0);
        }
        if (item.isPlaying) {
            fileIcon.setImageResource(DrawableResources.zm_chatfrom_voice_playing);
        } else {
            fileIcon.setImageResource(DrawableResources.zm_chatfrom_voice);
        }
        // When the playing resource is an AnimationDrawable it has to be started explicitly, or it
        // shows only its first frame.
        Drawable drawable = fileIcon.getDrawable();
        if (drawable instanceof AnimationDrawable) {
            ((AnimationDrawable) drawable).start();
        }
        // Runs last so that its visibility changes override the ones made above and in the parent.
        setStarredMessage(item);
    }

    public void setStarredMessage(MessageItem messageItem) {
        if (messageItem.isStarred) {
            messagePanel.setFocusable(false);
            statusImage.setVisibility(GONE);
            titleLayout.setVisibility(VISIBLE);
            transferProgressBar.setVisibility(GONE);
            // Each early return below leaves the title row visible while its name, time and sender
            // text stay unchanged, since none of them has been set yet.
            ZoomMessenger zoomMessenger = PTApp.getInstance().getZoomMessenger();
            if (zoomMessenger == null) {
                return;
            }
            ZoomBuddy myself = zoomMessenger.getMyself();
            if (myself == null) {
                return;
            }
            ZoomChatSession sessionById = zoomMessenger.getSessionById(messageItem.sessionId);
            if (sessionById == null) {
                return;
            }

            // Group messages show the group layout with the group name, and other messages show
            // the contact layout.
            if (messageItem.isGroupMessage) {
                contactLayout.setVisibility(GONE);
                groupLayout.setVisibility(VISIBLE);
                ZoomGroup group = sessionById.getSessionGroup();
                if (group != null) {
                    groupNameView.setText(group.getGroupName());
                }
            } else {
                contactLayout.setVisibility(VISIBLE);
                groupLayout.setVisibility(GONE);
                ZoomBuddy buddy = sessionById.getSessionBuddy();
                // If there is no buddy and the session is not the user's own, the name text is
                // left unchanged.
                if (buddy == null) {
                    // a chat with oneself has no session buddy
                    if (TextUtils.equals(messageItem.sessionId, myself.getJid())) {
                        groupNameView.setText(BuddyNameUtil.getBuddyDisplayName(myself));
                    }
                } else {
                    groupNameView.setText(BuddyNameUtil.getBuddyDisplayName(buddy));
                }
            }
            timeView.setText(TimeUtil.formatDateTime(getContext(), messageItem.messageTime));
            String content;
            // Your own messages show the "you" label instead of the sender's name.
            if (StringUtil.isSameString(myself.getJid(), messageItem.fromJid)) {
                content = getContext().getString(R.string.zm_lbl_content_you);
            } else {
                content = messageItem.fromScreenName;
            }
            // The same sender label goes into both the group and contact rows, so whichever layout
            // is visible shows it.
            groupContactView.setText(content);
            contactNameView.setText(content);
            // A thread comment takes precedence over the reply count, so an item that is a comment
            // and has replyCount 2 shows only the from-thread text.
            if (messageItem.isComment) {
                txtStarDes.setText(R.string.zm_lbl_from_thread_88133);
                txtStarDes.setVisibility(View.VISIBLE);
            } else if (messageItem.replyCount > 0) {
                // replyCount is cast to int both to pick the plural form and as the format
                // argument, so in English a count of 1 selects the singular form and 5 the plural
                // form, each filled with the number.
                txtStarDes.setText(
                        getResources().getQuantityString(R.plurals.zm_lbl_comment_reply_title_88133, (int) messageItem.replyCount,
                                (int) messageItem.replyCount));
                txtStarDes.setVisibility(View.VISIBLE);
            } else {
                txtStarDes.setVisibility(View.GONE);
            }
        } else {
            // Unstarred items hide the title row and the description but keep the status image as
            // setMessageItem set it.
            titleLayout.setVisibility(GONE);
            txtStarDes.setVisibility(View.GONE);
        }
    }

}
