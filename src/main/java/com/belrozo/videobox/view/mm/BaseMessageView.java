/*
 * Holds one listener for each kind of tap, each settable and readable. Subclasses bind an item
 * through setMessageItem, and then call bindClicks and bindMeta with their own parts. The click
 * handlers read the listener fields and call getMessageItem only when a tap happens. So a listener
 * set after binding still works, and a reused row reports the item bound to it most recently.
 */
package com.belrozo.videobox.view.mm;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrozo.videobox.view.AvatarView;
import com.belrozo.videobox.view.ReactionLabelsView;
import com.belrozo.videobox.view.mm.addon.AddonItem;

/**
 * Base of the chat message rows: binds one {@link MessageItem} and tells the listeners set on it
 * of taps on the message, its status image, the sender's avatar, the cancel button, an add-on and
 * a reaction label.
 */
public abstract class BaseMessageView extends LinearLayout {

    /** Long press on a message; true when a menu was shown. */
    public interface OnMessageContextMenuListener {
        boolean onShowContextMenu(View view, MessageItem messageItem);
    }

    public interface OnMessageClickListener {
        void onClickMessage(MessageItem messageItem);
    }

    public interface OnStatusImageClickListener {
        void onClickStatusImage(MessageItem messageItem);
    }

    public interface OnAvatarClickListener {
        void onClickAvatar(MessageItem messageItem);
    }

    public interface OnAvatarLongClickListener {
        boolean onLongClickAvatar(MessageItem messageItem);
    }

    public interface OnCancelClickListener {
        void onClickCancel(MessageItem messageItem);
    }

    public interface OnAddonClickListener {
        void onClickAddon(AddonItem addonItem);
    }

    /**
     * Each listener is null until set, and every handler in bindClicks checks for null before
     * calling it.
     */
    private OnMessageContextMenuListener contextMenuListener;
    private OnMessageClickListener messageClickListener;
    private OnStatusImageClickListener statusImageClickListener;
    private OnAvatarClickListener avatarClickListener;
    private OnAvatarLongClickListener avatarLongClickListener;
    private OnCancelClickListener cancelClickListener;
    private OnAddonClickListener addonClickListener;
    private ReactionLabelsView.OnReactionLabelClickListener reactionLabelClickListener;

    public BaseMessageView(Context context) {
        super(context);
        // Vertical, so a subclass's parts stack top to bottom in the order they are added.
        setOrientation(VERTICAL);
    }

    /**
     * Subclasses keep the bound item so that getMessageItem can return it to the click handlers.
     */
    public abstract void setMessageItem(MessageItem messageItem);

    public abstract MessageItem getMessageItem();

    /** Binds the item; hideMeta also hides the avatar and the sender's name. */
    public void setMessageItemAndHideMeta(MessageItem messageItem, boolean hideMeta) {
        setMessageItem(messageItem);
    }

    /** Where the message is on the screen. */
    public Rect getMessageLocationOnScreen() {
        int[] location = new int[2];
        getLocationOnScreen(location);
        // getLocationOnScreen fills in the top-left corner, and the width and height extend it to
        // the right and bottom edges. For example, a view at (10, 200) that is 300 by 80 gives
        // Rect(10, 200, 310, 280). Before layout, the width and height are 0, so the rect is
        // empty.
        return new Rect(location[0], location[1], location[0] + getWidth(), location[1] + getHeight());
    }

    public OnMessageContextMenuListener getOnShowContextMenuListener() {
        return contextMenuListener;
    }

    public void setOnShowContextMenuListener(OnMessageContextMenuListener listener) {
        contextMenuListener = listener;
    }

    public OnMessageClickListener getOnClickMessageListener() {
        return messageClickListener;
    }

    public void setOnClickMessageListener(OnMessageClickListener listener) {
        messageClickListener = listener;
    }

    public OnStatusImageClickListener getOnClickStatusImageListener() {
        return statusImageClickListener;
    }

    public void setOnClickStatusImageListener(OnStatusImageClickListener listener) {
        statusImageClickListener = listener;
    }

    public OnAvatarClickListener getOnClickAvatarListener() {
        return avatarClickListener;
    }

    public void setOnClickAvatarListener(OnAvatarClickListener listener) {
        avatarClickListener = listener;
    }

    public OnAvatarLongClickListener getOnLongClickAvatarListener() {
        return avatarLongClickListener;
    }

    public void setOnLongClickAvatarListener(OnAvatarLongClickListener listener) {
        avatarLongClickListener = listener;
    }

    public OnCancelClickListener getOnClickCancelListenter() {
        return cancelClickListener;
    }

    public void setOnClickCancelListenter(OnCancelClickListener listener) {
        cancelClickListener = listener;
    }

    public OnAddonClickListener getOnClickAddonListener() {
        return addonClickListener;
    }

    public void setOnClickAddonListener(OnAddonClickListener listener) {
        addonClickListener = listener;
    }

    public ReactionLabelsView.OnReactionLabelClickListener getOnClickReactionLabelListener() {
        return reactionLabelClickListener;
    }

    public void setOnClickReactionLabelListener(ReactionLabelsView.OnReactionLabelClickListener listener) {
        reactionLabelClickListener = listener;
    }

    /**
     * Wires the taps of a row's parts to the listeners (each read at tap time): the message
     * (tap and long press), the status image and the avatar (tap and long press). Null parts are
     * skipped.
     */
    protected void bindClicks(View messagePanel, View statusImage, View avatarView) {
        if (messagePanel != null) {
            messagePanel.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (messageClickListener != null) {
                        // The item is fetched at tap time rather than captured at wiring time, so
                        // a row reused for another message passes the current one.
                        messageClickListener.onClickMessage(getMessageItem());
                    }
                }
            });
            messagePanel.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // With no listener, false is returned, so the long press is left unconsumed
                    // instead of claimed.
                    return contextMenuListener != null && contextMenuListener.onShowContextMenu(v, getMessageItem());
                }
            });
        }
        if (statusImage != null) {
            statusImage.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (statusImageClickListener != null) {
                        // Handled like the message tap: the listener and the item are both read
                        // when the tap happens.
                        statusImageClickListener.onClickStatusImage(getMessageItem());
                    }
                }
            });
        }
        if (avatarView != null) {
            avatarView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (avatarClickListener != null) {
                        avatarClickListener.onClickAvatar(getMessageItem());
                    }
                }
            });
            avatarView.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // As with the message panel, a missing listener means the long press is
                    // reported as unhandled.
                    return avatarLongClickListener != null && avatarLongClickListener.onLongClickAvatar(getMessageItem());
                }
            });
        }
    }

    /**
     * Shows what every row shows around its message: the star (unless hidden), the reactions, the
     * sender's avatar (hidden for a follow-up message) and, for a message received in a group
     * chat, the sender's name. Null parts are skipped.
     */
    protected void bindMeta(MessageItem item, AvatarView avatarView, TextView screenNameText,
            View starredImage, ReactionLabelsView reactionLabels) {
        if (starredImage != null) {
            // The star shows only when the message is starred and hideStarView is false.
            starredImage.setVisibility(item.isStarred && !item.hideStarView ? VISIBLE : GONE);
        }
        if (reactionLabels != null) {
            // hideStarView hides the reactions too. Otherwise the label view is handed the item
            // and the click listener to set itself up.
            if (item.hideStarView) {
                reactionLabels.setVisibility(GONE);
            } else {
                reactionLabels.bindReactions(item, reactionLabelClickListener);
            }
        }
        if (screenNameText != null) {
            // All three conditions must hold; for example, a follow-up message in a group chat
            // hides the name. The text is set even while hidden, so the view always carries the
            // sender's name.
            boolean showName = !item.isFollowUpMessage && item.isIncomingMessage() && item.isGroupMessage;
            screenNameText.setVisibility(showName ? VISIBLE : GONE);
            screenNameText.setText(item.fromScreenName);
        }
        if (avatarView != null) {
            // INVISIBLE rather than GONE keeps the avatar's space, so a follow-up message stays
            // lined up under the first message of its run.
            avatarView.setVisibility(item.isFollowUpMessage ? INVISIBLE : VISIBLE);
            // A picture is requested only when the item has an address book entry.
            if (item.addrBookItem != null) {
                avatarView.show(item.addrBookItem.getAvatarParams());
            }
        }
    }
}
