/*
 * Renders one file message in a chat list. setMessageItem binds a MessageItem, sets the star,
 * reactions, avatar and sender name, and passes the file's info, local path and transfer state to
 * bindFileState. bindFileState turns that state into one of two displays: a live transfer display
 * through updateTransferProgress (percent bar, transferred-of-total size, speed, and a paused or
 * error badge), or a static size line with a success badge through showFileSizeInfo. The views are
 * looked up once in initViews from the layout that inflateContent supplies. Every click listener
 * reads the messageItem field at click time, so it reports whichever item is bound then.
 */
package com.belrozo.videobox.view.mm.messageitem;

import app.ui.drawable.R;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belrozo.videobox.ptapp.ChatAnalytics;
import com.belrozo.videobox.ptapp.FileTransferInfo;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.mm.ZoomBuddy;
import com.belrozo.videobox.ptapp.mm.ZoomChatSession;
import com.belrozo.videobox.ptapp.mm.ZoomMessage;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;
import com.belrozo.videobox.view.AvatarView;
import com.belrozo.videobox.view.IMAddrBookItem;
import com.belrozo.videobox.view.ReactionLabelsView;
import com.belrozo.videobox.view.mm.BaseMessageView;
import com.belrozo.videobox.view.mm.MessageBackgroundDrawable;
import com.belrozo.videobox.view.mm.MessageItem;

import app.ui.drawable.DrawableResources;

import us.zoom.androidlib.util.FileIconUtil;
import us.zoom.androidlib.util.StringUtil;
import us.zoom.androidlib.util.UiUtil;

import java.io.File;
import java.text.NumberFormat;

public class FileMessageView extends BaseMessageView {

    /**
     * Item last bound by setMessageItem. The click listeners set up in initViews read it when
     * clicked, so it stays null until the first bind.
     */
    protected MessageItem messageItem;

    protected AvatarView avatarView;
    protected ImageView statusImage;
    protected ProgressBar transferProgressBar;
    protected TextView screenNameText;

    /**
     * Bubble panel that receives the background and the message click and long-click listeners.
     */
    protected View messagePanel;

    protected ImageView fileIcon;
    protected TextView fileNameText;
    protected View cancelButton;
    /**
     * Written by three paths: the static size line, the transferred-of-total line, and the error
     * text that replaces the latter when a transfer has an error code.
     */
    protected TextView fileSizeText;
    protected ImageView fileStatusImage;
    /**
     * Percent bar that is shown only while a transfer is displayed; showFileSizeInfo hides it
     * again.
     */
    protected ProgressBar downloadProgress;

    protected ImageView starredImage;
    protected ReactionLabelsView reactionLabels;

    public FileMessageView(Context context) {
        super(context);
        // Views are inflated and looked up here, so every field is set before any item is bound.
        initViews();
    }

    /**
     * Formats the transferred and the total size with the given string resource.
     */
    private String formatTransferSizes(double totalSize, double nowSize, int resId) {
        // Keeps at most one fraction digit, so 1.5 stays 1.5 and 2.0 prints as 2. The resource
        // receives the transferred size first, then the total.
        NumberFormat nf = NumberFormat.getNumberInstance();
        nf.setMaximumFractionDigits(1);
        String strTotalSize = nf.format(totalSize);
        String strNowSize = nf.format(nowSize);
        return getResources().getString(resId, strNowSize, strTotalSize);
    }

    /**
     * Formats a size with the given string resource.
     */
    private String formatSizeText(double totalSize, int resId) {
        // Uses the same one-digit rounding as formatTransferSizes, but passes only the total as
        // the format argument.
        NumberFormat nf = NumberFormat.getNumberInstance();
        nf.setMaximumFractionDigits(1);
        String strTotalSize = nf.format(totalSize);
        return getResources().getString(resId, strTotalSize);
    }

    private String getErrorText(int errorCode) {
        Resources res = getResources();
        // Codes 20 through 25 each have their own message string; any other code falls back to the
        // unknown-error string.
        switch (errorCode) {
            case 20:
                return res.getString(R.string.zm_ft_error_invalid_file);
            case 21:
                return res.getString(R.string.zm_ft_error_file_too_big);
            case 22:
                return res.getString(R.string.zm_ft_error_no_disk_space);
            case 23:
                return res.getString(R.string.zm_ft_error_disk_io_error);
            case 24:
                return res.getString(R.string.zm_ft_error_url_timeout);
            case 25:
                return res.getString(R.string.zm_ft_error_network_disconnected);

            default:
                return res.getString(R.string.zm_ft_error_unknown);
        }
    }

    private String formatSpeed(long speed) {
        NumberFormat nf = NumberFormat.getNumberInstance();
        nf.setMaximumFractionDigits(1);
        // Both thresholds are strict. Exactly 1048576 bytes per second is not above the MB limit,
        // so it prints as 1024 KB/s, and exactly 1024 prints in bytes.
        if (speed > 1048576) {
            // mb/s
            double speedInMB = speed / 1048576.0;
            String strSpeedInMB = nf.format(speedInMB);
            return getResources().getString(R.string.zm_ft_speed_mb, strSpeedInMB);
        } else if (speed > 1024) {
            // kb/s
            double speedInKB = (double) speed / 1024.0;
            String strSpeedInKB = nf.format(speedInKB);
            return getResources().getString(R.string.zm_ft_speed_kb, strSpeedInKB);
        } else {
            String strSpeedInByte = nf.format(speed);
            return getResources().getString(R.string.zm_ft_speed_bytes, strSpeedInByte);
        }
    }

    /**
     * Shows an active or stalled transfer: the percent bar, the size line with speed, the cancel
     * button, and a badge for an error or a pause. An errorCode of 0 means no error; any other
     * value replaces the size text with its message.
     */
    private void updateTransferProgress(final long nowSize, final long totalSize, final long speed,
            boolean isPaused, int errorCode) {
        if (downloadProgress != null) {
            downloadProgress.setVisibility(View.VISIBLE);
            if (totalSize > 0) {
                // Integer percent. For example, 512 done of 2048 gives 51200 / 2048 = 25. A zero
                // or negative total skips the division and shows 0.
                long percent = nowSize * 100 / totalSize;
                downloadProgress.setProgress((int) percent);
            } else {
                downloadProgress.setProgress(0);
            }
        }

        if (errorCode == 0) {
            if (fileSizeText != null) {
                // A negative total leaves the previous text in place.
                if (totalSize >= 0) {
                    String text = null;
                    // Example: a total of 3145728 and 1572864 done are above 1048576, so they
                    // print as 1.5 of 3 in MB. Totals up to 1048576 use KB when above 1024, and
                    // bytes otherwise.
                    if (totalSize > 1048576) {
                        // mb
                        double fileSizeInMB = totalSize / 1048576.0;
                        double nowSizeInMB = nowSize / 1048576.0;
                        text = formatTransferSizes(fileSizeInMB, nowSizeInMB,
                                R.string.zm_ft_transfered_size_mb);
                    } else {
                        double fileSizeInKB = totalSize;
                        double nowSizeInKB = nowSize;
                        int resId = R.string.zm_ft_transfered_size_bytes;
                        if (totalSize > 1024) {
                            // kb
                            fileSizeInKB = totalSize / 1024.0;
                            nowSizeInKB = nowSize / 1024.0;
                            resId = R.string.zm_ft_transfered_size_kb;
                        }
                        text = formatTransferSizes(fileSizeInKB, nowSizeInKB, resId);
                    }
                    // Speed is appended only while the transfer is not paused.
                    if (!isPaused) {
                        text += " (" + formatSpeed(speed) + ")";
                    }
                    fileSizeText.setText(text);
                }
            }
        }
        // The cancel button is shown for every state routed here, paused and failed included;
        // showFileSizeInfo hides it again.
        if (cancelButton.getVisibility() != View.VISIBLE) {
            cancelButton.setVisibility(View.VISIBLE);
        }

        ImageView statusBadge = fileStatusImage;
        
        // Badge priority: an error badge wins over the pause badge, and a running transfer with no
        // error gets no badge.
        if (errorCode != 0) {
            if (statusBadge != null) {
                statusBadge.setImageResource(DrawableResources.zm_filebadge_error2);
            }
            if (fileSizeText != null) {
                String errorText = getErrorText(errorCode);
                fileSizeText.setText(errorText);
            }
        } else if (isPaused) {
            if (statusBadge != null) {
                statusBadge.setImageResource(DrawableResources.zm_filebadge_paused2);
            }
        } else {
            if (statusBadge != null) {
                // 清除状态图标
                statusBadge.setImageDrawable(null);
            }
        }
    }

    /**
     * Shows a finished or idle file. It hides the percent bar and cancel button, prints the total
     * size with an optional source suffix, and shows the success badge only when isExist is true.
     */
    private void showFileSizeInfo(final long fileSize, boolean isExist) {
        if (downloadProgress != null) {
            downloadProgress.setVisibility(View.GONE);
        }

        if (fileSizeText != null) {
            if (fileSize >= 0) {
                String text = null;
                // Example: 1536 bytes is above 1024 but not above 1048576, so it prints as 1.5 in
                // KB; 800 prints as 800 in bytes.
                if (fileSize > 1048576) {
                    // mb
                    double fileSizeInMB = fileSize / 1048576.0;
                    text = formatSizeText(fileSizeInMB, R.string.zm_file_size_mb);
                } else {
                    double fileSizeInKB = fileSize;
                    int resId = R.string.zm_file_size_bytes;
                    if (fileSize > 1024) {
                        // kb
                        fileSizeInKB = (double) fileSize / 1024.0;
                        resId = R.string.zm_file_size_kb;
                    }
                    text = formatSizeText(fileSizeInKB, resId);
                }

                // Stays empty when there is no bound item or no file info, so no suffix is added.
                String appType = "";
                if (messageItem != null) {
                    FileTransferInfo info = messageItem.fileInfo;
                    if (info != null) {
                        // Integration types 1 to 4 each insert a service name into the from-source
                        // string. Every other value, 0 included, appends the open-in-browser
                        // string instead.
                        switch (info.getFileIntegrationType()) {
                            case 1:
                                appType = getContext().getResources().getString(R.string.zm_mm_file_from_68764,
                                        getContext().getResources().getString(R.string.zm_btn_share_dropbox));
                                break;

                            case 2:
                                appType = getContext().getResources().getString(R.string.zm_mm_file_from_68764,
                                        getContext().getResources().getString(R.string.zm_btn_share_one_drive));
                                break;

                            case 3:
                                appType = getContext().getResources().getString(R.string.zm_mm_file_from_68764,
                                        getContext().getResources().getString(R.string.zm_btn_share_google_drive));
                                break;

                            case 4:
                                appType = getContext().getResources().getString(R.string.zm_mm_file_from_68764,
                                        getContext().getResources().getString(R.string.zm_btn_share_box));
                                break;

                            default:
                                appType = getContext().getResources().getString(R.string.zm_mm_open_in_browser_81340);
                                break;
                        }
                    }
                }

                String displaytext = text;
                if (!StringUtil.isEmptyOrNull(appType)) {
                    displaytext += " " + appType;
                }

                fileSizeText.setText(displaytext);
            }
        }

        cancelButton.setVisibility(View.GONE);
        ImageView statusBadge = fileStatusImage;
        if (isExist) {
            if (statusBadge != null) {
                statusBadge.setImageResource(DrawableResources.zm_filebadge_success2);
            }
        } else {
            if (statusBadge != null) {
                statusBadge.setImageDrawable(null);
            }
        }
    }

    /**
     * Chooses which display a file message gets. The file counts as present only when a path is
     * given and it exists on disk. Name and size come from info, and progress fields come from
     * state. With no state, transState stays 0 and the default branch shows a plain size with no
     * success badge.
     */
    private void bindFileState(FileTransferInfo info, ZoomMessage.FileSource fileSource, String fullPath,
            ZoomMessage.FileTransferState state) {
        boolean isExist = false;
        if (fullPath != null) {
            File file = new File(fullPath);
            isExist = file.exists();
        }

        String fileName = null;
        long totalSize = 0;
        long nowSize = 0;
        long speed = 0;
        int errorCode = 0;
        int transState = 0;

        if (info != null) {
            fileName = info.getFileName();
            totalSize = info.getFileSize();
        }
        if (state != null) {
            speed = state.speed;
            nowSize = state.completedSize;
            errorCode = state.errorCode;
            transState = state.state;

            // states 4 and 13 need the local file; without it the file counts as not transferred
            if (!isExist && (transState == 13 || transState == 4)) {
                transState = 0;
            }
        }
        if (fileNameText != null) {
            if (fileName != null) {
                fileNameText.setText(fileName);
            }
        }

        if (fileIcon != null) {
            int drawableRes = FileIconUtil.getIconRes(fileName);
            fileIcon.setImageResource(drawableRes);
        }

        // States 1 and 10 run with any error cleared. States 2 and 11 are paused and keep the
        // error code, so a failure shows its message. States 3 and 12 are paused with the error
        // cleared. States 4 and 13 end with the static size line, plus a success badge if the file
        // exists. Any other state shows the size without a badge.
        boolean isPaused;
        switch (transState) {
            case 1:
                isPaused = false;
                errorCode = 0;
                break;
            case 2:
                isPaused = true;
                break;
            case 3:
                isPaused = true;
                errorCode = 0;
                break;
            case 4:
                showFileSizeInfo(totalSize, isExist);
                return;
            case 10:
                isPaused = false;
                errorCode = 0;
                break;
            case 11:
                isPaused = true;
                break;
            case 12:
                isPaused = true;
                errorCode = 0;
                break;
            case 13:
                showFileSizeInfo(totalSize, isExist);
                return;
            default:
                showFileSizeInfo(totalSize, false);
                return;
        }

        updateTransferProgress(nowSize, totalSize, speed, isPaused,
                errorCode);

    }

    /**
     * Applies the bubble background first, then picks text colors from it, so this order must
     * hold. Below API 16 the older setBackgroundDrawable is used because setBackground is not
     * available there.
     */
    private void updateMessageBackground() {
        if (Build.VERSION.SDK_INT < 16) {
            messagePanel.setBackgroundDrawable(
                    getMesageBackgroudDrawable());
        } else {
            messagePanel.setBackground(getMesageBackgroudDrawable());
        }
        // The sent bubble is dark: its file name and size are light, on the received one dark.
        Drawable background = messagePanel.getBackground();
        // A null background, or any drawable that is not a MessageBackgroundDrawable, counts as
        // not dark.
        boolean onDark = background instanceof MessageBackgroundDrawable
                && !((MessageBackgroundDrawable) background).isReceived();
        int textColor = getResources().getColor(onDark ? R.color.zm_text_on_dark : R.color.zm_text_on_light);
        fileNameText.setTextColor(textColor);
        fileSizeText.setTextColor(textColor);
    }

    @Override
    public void setMessageItemAndHideMeta(MessageItem messageItem, boolean hideAvartars) {
        setMessageItem(messageItem);
        if (hideAvartars) {
            avatarView.setVisibility(INVISIBLE);
            reactionLabels.setVisibility(GONE);
            // Only a visible name is switched to INVISIBLE, so a GONE name still takes no space
            // while a shown one keeps its height.
            if (screenNameText.getVisibility() == VISIBLE) {
                screenNameText.setVisibility(INVISIBLE);
            }
        }
    }

    /**
     * Large means a 24 dp square with a 16 dp left margin. Otherwise the avatar is a 40 dp square
     * and its left margin stays as it was. The cast requires the avatar's parent to be a
     * LinearLayout.
     */
    public void setAvatarLarge(boolean isLarge) {
        LinearLayout.LayoutParams lp = null;
        if (isLarge) {
            lp = (LinearLayout.LayoutParams) avatarView
                    .getLayoutParams();
            lp.width = UiUtil.dip2px(
                    getContext(),
                    24.0f);
            lp.height = UiUtil.dip2px(
                    getContext(),
                    24.0f);

            lp.leftMargin = UiUtil.dip2px(
                    getContext(),
                    16.0f);
        } else {
            lp = (LinearLayout.LayoutParams) avatarView
                    .getLayoutParams();
            lp.width = UiUtil.dip2px(
                    getContext(),
                    40.0f);
            lp.height = UiUtil.dip2px(
                    getContext(),
                    40.0f);
        }
        avatarView.setLayoutParams(lp);
    }

    public void setStatusImage(boolean visible, int resId) {
        // Does nothing when the layout has no status image.
        if (null != statusImage) {
            statusImage.setVisibility(visible ? View.VISIBLE : View.GONE);
            statusImage.setImageResource(resId);
        }
    }

    /**
     * Called from initViews during construction. By Java rules, an override runs before the
     * subclass's own field initializers. The layout it inflates has to hold the ids that initViews
     * looks up.
     */
    protected void inflateContent() {

        inflate(getContext(),
                R.layout.zm_message_file_integration_receive, this);
    }

    /**
     * Runs once, right after inflateContent. An id missing from the layout leaves its field null,
     * and the null checks below skip the listener for it.
     */
    protected void initViews() {

        inflateContent();

        avatarView = findViewById(R.id.avatarView);
        statusImage = findViewById(R.id.imgStatus);
        this.transferProgressBar = findViewById(R.id.progressBar1);
        screenNameText = findViewById(R.id.txtScreenName);
        messagePanel = findViewById(R.id.panelMessage);
        fileIcon = findViewById(R.id.imgFileIcon);
        fileNameText = findViewById(R.id.txtFileName);
        fileSizeText = findViewById(R.id.txtFileSize);
        cancelButton = findViewById(R.id.btnCancel);
        fileStatusImage = findViewById(R.id.imgFileStatus);
        downloadProgress = findViewById(R.id.downloadPercent);
        starredImage = findViewById(R.id.zm_mm_starred);
        reactionLabels = findViewById(R.id.reaction_labels_view);

        // Starts with the status image hidden and no image resource.
        setStatusImage(false, 0);
        if (messagePanel != null) {

            messagePanel.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    OnMessageContextMenuListener l = getOnShowContextMenuListener();
                    if (l != null) {
                        // Returns the listener's result to report whether the long press was
                        // consumed. Without a listener it returns false.
                        return l.onShowContextMenu(v, messageItem);
                    }
                    return false;
                }
            });

            messagePanel.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    OnMessageClickListener l = getOnClickMessageListener();
                    if (l != null) {
                        l.onClickMessage(messageItem);
                    }
                }
            });
        }

        if (statusImage != null) {
            statusImage.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    OnStatusImageClickListener l = getOnClickStatusImageListener();
                    if (l != null) {
                        l.onClickStatusImage(messageItem);
                    }
                }
            });
        }

        if (avatarView != null) {
            avatarView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    OnAvatarClickListener l = getOnClickAvatarListener();
                    if (l != null) {
                        l.onClickAvatar(messageItem);
                    }
                }
            });
            avatarView.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    OnAvatarLongClickListener l = getOnLongClickAvatarListener();
                    if (l != null) {
                        return l.onLongClickAvatar(messageItem);
                    }
                    return false;
                }
            });
        }

        if (cancelButton != null) {
            cancelButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The cancel listener runs first. Analytics are recorded afterward only when
                    // the messenger, a bound item and its session all exist.
                    OnCancelClickListener l = getOnClickCancelListenter();
                    if (l != null) {
                        l.onClickCancel(messageItem);
                    }

                    ZoomMessenger zoomMessenger = PTApp.getInstance().getZoomMessenger();
                    if (zoomMessenger != null && messageItem != null) {
                        ZoomChatSession session = zoomMessenger.getSessionById(messageItem.sessionId);
                        if (session != null) {
                            ChatAnalytics.trackCancelFileTransfer(session.isGroup());
                        }
                    }
                }
            });
        }
    }

    /**
     * Returns null in this class, so setBackground clears the bubble and updateMessageBackground
     * picks the light-background text color. Subclasses can override it to supply the bubble.
     */
    protected Drawable getMesageBackgroudDrawable() {
        return null;
    }

    @Override
    public MessageItem getMessageItem() {
        return messageItem;
    }

    @Override
    public Rect getMessageLocationOnScreen() {

        // Returns this view's screen rectangle, shortened at the bottom by the reaction row plus 4
        // dp above and below it. Example: 60 px labels with 4 dp = 8 px give a margin of 60 + 16 =
        // 76 px.
        int[] location = new int[2];
        getLocationOnScreen(location);

        int margin = 0;
        if (reactionLabels != null && reactionLabels.getVisibility() != View.GONE) {
            margin = reactionLabels.getHeight() + UiUtil.dip2px(getContext(), 4.0f) * 2;
        }

        return new Rect(location[0], location[1], location[0] + getWidth(), location[1] + getHeight() - margin);
    }

    @Override
    public void setMessageItem(MessageItem messageItem) {
        // The item must be non-null; its fields are read without checks.
        this.messageItem = messageItem;
        ZoomMessenger zoomMessenger = PTApp.getInstance().getZoomMessenger();
        // hideStarView takes priority over isStarred.
        if (this.messageItem.hideStarView) {
            starredImage.setVisibility(View.GONE);
        } else if (messageItem.isStarred) {
            starredImage.setVisibility(View.VISIBLE);
        } else {
            starredImage.setVisibility(View.GONE);
        }

        setReactionLabels(this.messageItem);

        // File state is bound before the background, and updateMessageBackground then recolors the
        // name and size text.
        bindFileState(this.messageItem.fileInfo, this.messageItem.fileSource,
                this.messageItem.localFilePath, this.messageItem.fileTransferState);

        updateMessageBackground();
        LinearLayout msgPanel = findViewById(R.id.panelMsgLayout);
        // Follow-up messages drop the top padding and hide the avatar and name. The first message
        // of a run reuses its bottom padding as top padding.
        if (messageItem.isFollowUpMessage) {

            avatarView.setVisibility(View.INVISIBLE);
            if (screenNameText != null) {
                screenNameText.setVisibility(View.GONE);
            }
            // adjust padding
            msgPanel.setPadding(msgPanel.getPaddingLeft(), 0,
                    msgPanel.getPaddingRight(), msgPanel.getPaddingBottom());

        } else {
            msgPanel.setPadding(msgPanel.getPaddingLeft(),
                    msgPanel.getPaddingBottom(), msgPanel.getPaddingRight(),
                    msgPanel.getPaddingBottom());

            avatarView.setVisibility(View.VISIBLE);
            // The sender name appears only for incoming messages in a group.
            if (screenNameText != null && messageItem.isIncomingMessage()
                    && messageItem.isGroupMessage) {
                setScreenName(messageItem.fromScreenName);

                if (screenNameText != null) {
                    screenNameText.setVisibility(View.VISIBLE);
                }
            } else {
                if (screenNameText != null) {
                    screenNameText.setVisibility(View.GONE);
                }
            }

            // Skipped in the layout editor preview.
            if (!isInEditMode()) {
                String sessionId = messageItem.fromJid;
                if (zoomMessenger != null) {
                    ZoomBuddy buddy = zoomMessenger.getMyself();
                    // The user's own messages use getMyself. Any other sender, or a missing own
                    // record, is looked up by jid.
                    if (buddy == null || sessionId == null || !sessionId.equals(buddy.getJid())) {
                        buddy = zoomMessenger.getBuddyWithJID(sessionId);
                    }
                    // The address book item is built once and stored on the item, so later binds
                    // reuse it.
                    if (messageItem.addrBookItem == null && buddy != null) {
                        messageItem.addrBookItem = IMAddrBookItem
                                .fromZoomBuddy(buddy);
                    }

                    if (messageItem.addrBookItem != null && avatarView != null) {
                        avatarView.show(messageItem.addrBookItem.getAvatarParams());
                    }
                }
            }
        }
    }

    public void setReactionLabels(MessageItem messageItem) {
        // A null item changes nothing. hideStarView hides the reaction row too; otherwise the
        // labels are bound with the current reaction click listener.
        if (messageItem == null) {
            return;
        }
        if (reactionLabels != null) {
            if (messageItem.hideStarView) {
                reactionLabels.setVisibility(View.GONE);
            } else {
                reactionLabels.bindReactions(messageItem, getOnClickReactionLabelListener());
            }
        }
    }

    public void setScreenName(String name) {
        // A null name keeps the previous text.
        if (name != null) {
            if (screenNameText != null) {
                screenNameText.setText(name);
            }
        }
    }
}
