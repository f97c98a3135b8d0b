/*
 * The base row for a file message. The constructor calls the subclass's inflateView and then
 * findViews, hides the status image, and passes the message panel, status image and avatar to
 * bindClicks. setMessageItem keeps the item and shows the top panel. It fills the file name, icon
 * and size from fileInfo, then passes the avatar, name, star and reaction views to bindMeta.
 * inflateView runs inside this constructor, before the subclass's own field initialisers, so it
 * must not rely on subclass fields.
 */
package com.belrozo.videobox.view.mm.messageitem;

import android.content.Context;
import android.text.format.Formatter;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.resources.R;

import com.belrozo.videobox.view.AvatarView;
import com.belrozo.videobox.view.ReactionLabelsView;
import com.belrozo.videobox.view.mm.BaseMessageView;
import com.belrozo.videobox.view.mm.MessageItem;

import us.zoom.androidlib.util.FileIconUtil;

/**
 * Row of a file message in its plain form: the file's icon, name and size beside the sender's
 * avatar (in the top panel), with a status image and the star. Subclasses give the layout.
 */
public abstract class MessageFileView extends BaseMessageView {

    protected MessageItem messageItem;
    protected View topPanel;
    protected View messagePanel;
    protected ImageView statusImage;
    protected ImageView fileIcon;
    protected TextView fileNameText;
    protected TextView fileSizeText;
    protected AvatarView avatarView;
    protected TextView screenNameText;
    protected ImageView starredImage;
    protected ReactionLabelsView reactionLabels;

    public MessageFileView(Context context) {
        super(context);
        inflateView();
        findViews();
        setStatusImage(false, 0);
        bindClicks(messagePanel, statusImage, avatarView);
    }

    protected abstract void inflateView();

    /**
     * findViewById returns null for ids missing from the layout. Only topPanel and statusImage are
     * null-checked later. The layout must therefore contain the file name, file icon and file size
     * ids, which setMessageItem uses without checks.
     */
    protected void findViews() {
        topPanel = findViewById(R.id.topPanel);
        messagePanel = findViewById(R.id.panelMessage);
        statusImage = findViewById(R.id.imgStatus);
        fileIcon = findViewById(R.id.imgFileIcon);
        fileNameText = findViewById(R.id.txtFileName);
        fileSizeText = findViewById(R.id.txtFileSize);
        avatarView = findViewById(R.id.avatarView);
        screenNameText = findViewById(R.id.txtScreenName);
        starredImage = findViewById(R.id.zm_mm_starred);
        reactionLabels = findViewById(R.id.reaction_labels_view);
    }

    /**
     * Guarded so that layouts without imgStatus skip this step. The constructor calls it with
     * false and 0 so rows start with no status shown.
     */
    public void setStatusImage(boolean visible, int resId) {
        if (statusImage != null) {
            statusImage.setVisibility(visible ? VISIBLE : GONE);
            statusImage.setImageResource(resId);
        }
    }

    @Override
    public void setMessageItem(MessageItem messageItem) {
        this.messageItem = messageItem;
        if (topPanel != null) {
            topPanel.setVisibility(VISIBLE);
        }
        // Without fileInfo the name is null, the icon is whatever FileIconUtil gives for a null
        // name, and the size text is empty.
        String fileName = messageItem.fileInfo == null ? null : messageItem.fileInfo.getFileName();
        fileNameText.setText(fileName);
        fileIcon.setImageResource(FileIconUtil.getIconRes(fileName));
        // The size is shown as an abbreviated, localised string made by the platform Formatter
        // from the byte count.
        fileSizeText.setText(messageItem.fileInfo == null ? ""
                : Formatter.formatShortFileSize(getContext(), messageItem.fileInfo.getFileSize()));
        bindMeta(messageItem, avatarView, screenNameText, starredImage, reactionLabels);
    }

    @Override
    public MessageItem getMessageItem() {
        return messageItem;
    }
}
