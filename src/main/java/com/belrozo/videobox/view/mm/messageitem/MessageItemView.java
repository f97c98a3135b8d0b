/*
 * The base row for a media message. The constructor calls the subclass's inflateLayout and then
 * bindViews, hides the status image, and passes the message panel, status image and avatar to
 * bindClicks. setMessageItem keeps the item and sets the panel background from
 * getMesageBackgroudDrawable. It shows the progress bar only for state 1, then passes the avatar,
 * name, star and reaction views to bindMeta. inflateLayout runs inside this constructor, before
 * the subclass's field initialisers, so it must not use subclass fields.
 */
package com.belrozo.videobox.view.mm.messageitem;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.resources.R;

import com.belrozo.videobox.view.AvatarView;
import com.belrozo.videobox.view.ReactionLabelsView;
import com.belrozo.videobox.view.mm.BaseMessageView;
import com.belrozo.videobox.view.mm.MessageItem;

/**
 * Row of a media message (such as a voice message): its icon in a bubble, a progress bar while it
 * moves, a status image, the sender's avatar and name, the star and the reactions. Subclasses give
 * the layout and the bubble.
 */
public abstract class MessageItemView extends BaseMessageView {

    protected MessageItem messageItem;
    protected ImageView fileIcon;
    protected View messagePanel;
    protected ImageView statusImage;
    protected ProgressBar transferProgressBar;
    protected AvatarView avatarView;
    protected TextView screenNameText;
    protected ImageView starredImage;
    protected ReactionLabelsView reactionLabels;

    public MessageItemView(Context context) {
        super(context);
        inflateLayout();
        bindViews();
        setStatusImage(false, 0);
        bindClicks(messagePanel, statusImage, avatarView);
    }

    protected abstract void inflateLayout();

    /**
     * Must run after inflateLayout, because the ids are looked up in the views that call added.
     */
    protected void bindViews() {
        fileIcon = findViewById(R.id.imgFileIcon);
        messagePanel = findViewById(R.id.panelMessage);
        statusImage = findViewById(R.id.imgStatus);
        transferProgressBar = findViewById(R.id.progressBar1);
        avatarView = findViewById(R.id.avatarView);
        screenNameText = findViewById(R.id.txtScreenName);
        starredImage = findViewById(R.id.zm_mm_starred);
        reactionLabels = findViewById(R.id.reaction_labels_view);
    }

    /**
     * The default null leaves the message panel with no background. Subclasses override this to
     * supply their bubble.
     */
    protected Drawable getMesageBackgroudDrawable() {
        return null;
    }

    public void setStatusImage(boolean visible, int resId) {
        if (statusImage != null) {
            statusImage.setVisibility(visible ? VISIBLE : GONE);
            statusImage.setImageResource(resId);
        }
    }

    @Override
    public void setMessageItem(MessageItem messageItem) {
        this.messageItem = messageItem;
        // messagePanel and transferProgressBar are used without null checks. The layout must
        // contain panelMessage and progressBar1.
        messagePanel.setBackground(getMesageBackgroudDrawable());
        // Only messageState 1 shows the bar. Every bind sets the visibility one way or the other,
        // so no earlier state carries over.
        transferProgressBar.setVisibility(messageItem.messageState == 1 ? VISIBLE : GONE);
        bindMeta(messageItem, avatarView, screenNameText, starredImage, reactionLabels);
    }

    @Override
    public MessageItem getMessageItem() {
        return messageItem;
    }
}
