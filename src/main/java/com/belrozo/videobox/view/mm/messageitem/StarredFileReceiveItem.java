/*
 * Shows a received file message and, when the message is starred, a title bar naming the chat, the
 * sender, the time and a thread note. initViews looks up the extra title views after the
 * superclass setup, and setMessageItem binds the superclass content first, then calls
 * setStarredMessage. Chat names come from the messenger returned by PTApp, so the title is only
 * filled in when the messenger, the local user and the message's session can all be found.
 */
package com.belrozo.videobox.view.mm.messageitem;

import android.content.Context;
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

import app.ui.drawable.R;
import us.zoom.androidlib.util.StringUtil;
import us.zoom.androidlib.util.TimeUtil;

public class StarredFileReceiveItem extends FileMessageView {

  /**
   * Title bar, shown only for starred messages; contactLinear and groupLinear switch between
   * one-to-one and group chats.
   */
  private LinearLayout titleLinear;
  private LinearLayout contactLinear;
  private TextView contactNameText;
  private LinearLayout groupLinear;
  private TextView groupContactText;
  private TextView groupNameText;
  private TextView timeText;
  private TextView starDescText;

  public StarredFileReceiveItem(Context context) {
    super(context);
  }

  @Override
  protected void inflateContent() {
    inflate(getContext(), R.layout.zm_message_file_integration_receive, this);
  }

  @Override
  protected void initViews() {
    super.initViews();
    titleLinear = findViewById(R.id.zm_starred_message_list_item_title_linear);
    contactLinear = findViewById(R.id.zm_starred_message_list_item_contact_linear);
    contactNameText = findViewById(R.id.zm_starred_message_list_item_contact_name);
    groupLinear = findViewById(R.id.zm_starred_message_list_item_group_linear);
    groupContactText = findViewById(R.id.zm_starred_message_list_item_group_contact);
    groupNameText = findViewById(R.id.zm_starred_message_list_item_group_name);
    timeText = findViewById(R.id.zm_starred_message_list_item_time);
    starDescText = findViewById(R.id.txtStarDes);
  }

  @Override
  protected Drawable getMesageBackgroudDrawable() {
    // Starred messages of type 11 get the bubble with false as its fourth argument; every other
    // message gets true.
    if (messageItem != null && messageItem.isStarred
        && messageItem.messageType == 11) {
      return new MessageBackgroundDrawable(getContext(), 0, messageItem.bubbleStyle, false, 0, 0, 0,
          0);
    }
    return new MessageBackgroundDrawable(getContext(), 0, messageItem.bubbleStyle, true, 0, 0, 0,
        0);
  }

  @Override
  public void setMessageItem(MessageItem messageItem) {
    super.setMessageItem(messageItem);
    // Runs after the superclass binding, so the starred title's visibility changes are the last
    // ones applied.
    setStarredMessage(messageItem);
  }

  public void setStarredMessage(MessageItem message) {
    if (message.isStarred) {
      titleLinear.setVisibility(View.VISIBLE);
      // The regular screen name is hidden because the title shows the sender instead.
      screenNameText.setVisibility(View.GONE);

      ZoomMessenger zoomMessenger = PTApp.getInstance().getZoomMessenger();
      // Each early return leaves the title visible but not filled in, and leaves starDescText's
      // visibility as the previous bind left it.
      if (zoomMessenger == null) {
        return;
      }
      ZoomBuddy myself = zoomMessenger.getMyself();
      if (myself == null) {
        return;
      }
      ZoomChatSession sessionById = zoomMessenger.getSessionById(message.sessionId);
      if (sessionById == null) {
        return;
      }
      if (message.isGroupMessage) {
        contactLinear.setVisibility(View.GONE);
        groupLinear.setVisibility(View.VISIBLE);
        ZoomGroup group = sessionById.getSessionGroup();
        if (group != null) {
          groupNameText.setText(group.getGroupName());
        }
      } else {
        contactLinear.setVisibility(View.VISIBLE);
        groupLinear.setVisibility(View.GONE);
        ZoomBuddy sessionBuddy = sessionById.getSessionBuddy();
        if (sessionBuddy == null) {
          // With no session buddy, a session whose id equals the local user's jid is a chat with
          // oneself, so the local user's display name is used; otherwise the name text is left
          // unchanged.
          if (TextUtils.equals(message.sessionId, myself.getJid())) {
            groupNameText.setText(BuddyNameUtil.getBuddyDisplayName(myself));
          }
        } else {
          groupNameText.setText(BuddyNameUtil.getBuddyDisplayName(sessionBuddy));
        }
      }
      timeText.setText(TimeUtil.formatDateTime(getContext(), message.messageTime));
      // The local user is shown with the "you" string; anyone else is shown by the screen name
      // carried in the message.
      String senderName = StringUtil.isSameString(myself.getJid(), message.fromJid)
          ? getContext().getString(R.string.zm_lbl_content_you) : message.fromScreenName;
      groupContactText.setText(senderName);
      contactNameText.setText(senderName);

      // Comments show the thread note and skip the reply count; the early returns keep the final
      // hide from running.
      if (message.isComment) {
        starDescText.setText(R.string.zm_lbl_from_thread_88133);
        starDescText.setVisibility(View.VISIBLE);
        return;
      } else {
        // For message with replies
        if (message.replyCount > 0) {
          // The reply count is cast to int both to pick the plural form and as its format
          // argument, so 3 replies selects the form for 3 and inserts 3.
          starDescText.setText(getResources().getQuantityString(R.plurals.zm_lbl_comment_reply_title_88133, (int) message.replyCount, (int) message.replyCount));
          starDescText.setVisibility(View.VISIBLE);
          return;
        }
      }
    } else {
      titleLinear.setVisibility(View.GONE);
    }
    // Reached for unstarred messages and for starred ones that are neither comments nor have
    // replies.
    starDescText.setVisibility(View.GONE);
  }
}
