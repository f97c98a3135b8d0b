/*
 * Binds one text message to a row whose layout a subclass inflates. The constructor has the
 * subclass inflate its layout, looks up every child view by id once, and hands the panel, status
 * mark and avatar to the base class's click binding. Each later setMessageItem call then rewrites
 * the text, colour, bubble, send state and the sender details on those same views. This lets a
 * recycled row show another message.
 */
package com.belrozo.videobox.view.mm.messageitem;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.resources.R;

import com.belrozo.videobox.view.AvatarView;
import com.belrozo.videobox.view.ReactionLabelsView;
import com.belrozo.videobox.view.mm.BaseMessageView;
import com.belrozo.videobox.view.mm.MessageItem;

/**
 * Row of a text message: the text in its bubble, the sender's avatar and name, the star, the
 * reactions, and for a message of mine a spinner while sending and the failed mark (a tap on it
 * asks to send again). Subclasses give the layout, the bubble and the text colour.
 */
public abstract class TextMessageView extends BaseMessageView {

    protected MessageItem messageItem;
    protected TextView messageText;
    protected android.view.View messagePanel;
    protected ImageView statusImage;
    protected ProgressBar sendingProgress;
    protected AvatarView avatarView;
    protected TextView screenNameText;
    protected ImageView starredImage;
    protected ReactionLabelsView reactionLabels;

    public TextMessageView(Context context) {
        super(context);
        // Runs before the lookups below, because findViewById returns null for any id not yet
        // inflated. It runs inside this constructor, so a subclass's own instance fields are not
        // yet set when it runs.
        inflateLayout();
        messageText = findViewById(R.id.txtMessage);
        messagePanel = findViewById(R.id.panelMessage);
        statusImage = findViewById(R.id.imgStatus);
        sendingProgress = findViewById(R.id.progressBar1);
        avatarView = findViewById(R.id.avatarView);
        screenNameText = findViewById(R.id.txtScreenName);
        starredImage = findViewById(R.id.zm_mm_starred);
        reactionLabels = findViewById(R.id.reaction_labels_view);
        bindClicks(messagePanel, statusImage, avatarView);
    }

    protected abstract void inflateLayout();

    /**
     * The default of null clears the panel's background, so a row with no override has no bubble.
     */
    protected Drawable getMesageBackgroudDrawable() {
        return null;
    }

    protected int getTextColor() {
        return getResources().getColor(R.color.zm_text_on_light);
    }

    @Override
    public void setMessageItem(MessageItem messageItem) {
        this.messageItem = messageItem;
        messageText.setText(messageItem.content);
        messageText.setTextColor(getTextColor());
        messagePanel.setBackground(getMesageBackgroudDrawable());
        // A layout may leave out the status mark or the spinner, so each is touched only when
        // found.
        if (statusImage != null) {
            statusImage.setVisibility(messageItem.isSendFailed ? VISIBLE : GONE);
            statusImage.setImageResource(R.drawable.zm_mm_msg_state_fail);
        }
        if (sendingProgress != null) {
            // The spinner needs both no failure and messageState 1. A failed message in state 1
            // gets GONE here and VISIBLE on the mark, so the two never show together.
            sendingProgress.setVisibility(!messageItem.isSendFailed && messageItem.messageState == 1 ? VISIBLE : GONE);
        }
        bindMeta(messageItem, avatarView, screenNameText, starredImage, reactionLabels);
    }

    @Override
    public MessageItem getMessageItem() {
        return messageItem;
    }
}
