package com.belrozo.videobox.view.mm;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The message shown again above its menu, at the place where it sits in the chat; a tap on it
 * tells the listener (the menu then closes).
 */
public class ReactionEmojiContextMenuHeaderView extends FrameLayout {

    public ReactionEmojiContextMenuHeaderView(Context context) {
        super(context);
    }

    public ReactionEmojiContextMenuHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the message's own row (at the end when alignEnd), without its star and reactions. */
    public void bindMessage(final MessageItem messageItem, boolean alignEnd,
            final BaseMessageView.OnMessageClickListener listener) {
        removeAllViews();
        if (messageItem == null) {
            return;
        }
        BaseMessageView row = MessageItem.createView(getContext(), messageItem.messageType, null);
        if (row == null) {
            return;
        }
        boolean hideStarView = messageItem.hideStarView;
        messageItem.hideStarView = true;
        row.setMessageItemAndHideMeta(messageItem, true);
        messageItem.hideStarView = hideStarView;
        row.setOnClickMessageListener(listener);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                alignEnd ? Gravity.END : Gravity.START);
        addView(row, params);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClickMessage(messageItem);
                }
            }
        });
    }
}
