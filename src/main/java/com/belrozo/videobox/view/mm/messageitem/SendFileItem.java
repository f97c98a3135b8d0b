/*
 * Shows a file message sent by the local user: it picks the progress drawable from the transfer
 * state, shows a progress bar while sending and shows a fail icon on failure. setMessageItem
 * drives everything: it swaps the progress drawable, lets the superclass bind the message, then
 * applies the sending state and then the failed state, in that order.
 */
package com.belrozo.videobox.view.mm.messageitem;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.belrozo.videobox.view.mm.MessageBackgroundDrawable;
import com.belrozo.videobox.view.mm.MessageItem;

import app.ui.drawable.R;

public class SendFileItem extends FileMessageView {

    public SendFileItem(Context context) {
        super(context);
    }

    @Override
    protected void inflateContent() {
        inflate(getContext(), R.layout.zm_message_file_integration_send, this);
    }

    // Transfer states in which the file is still on its way up
    private static boolean isUploading(int state) {
        return state == 1 ||
                state == 2 ||
                state == 3 ||
                state == 4;
    }

    public void setSending(boolean sending) {
        // The progress bar may be null, in which case visibility is left alone.
        if (transferProgressBar != null) {
            transferProgressBar.setVisibility(sending ? VISIBLE : GONE);
        }
    }

    @Override
    public void setMessageItem(MessageItem message) {
        int resId;

        // A null transfer state, or one outside the uploading set, picks the downloading drawable.
        if (message.fileTransferState != null && isUploading(message.fileTransferState.state)) {
            resId = R.drawable.zm_uploading_percent;
        }else {
            resId = R.drawable.zm_downloading_percent_ondark;
        }
        Drawable drawable = getResources().getDrawable(resId);
        // Copies the old drawable's bounds so the replacement draws in the same area, and progress
        // restarts at 0 for the new message.
        drawable.setBounds(downloadProgress.getProgressDrawable().getBounds());
        downloadProgress.setProgressDrawable(drawable);
        downloadProgress.setProgress(0);

        super.setMessageItem(message);
        // Runs after the superclass binding; only message state 1 shows the progress bar.
        setSending(message.messageState == 1);

        boolean isFailed =
            (message.fileTransferState != null
                && (message.fileTransferState.state == 2
                || message.fileTransferState.state
                == 18))
                || message.messageState == 4
                || message.messageState == 5;
        // Applied last because a failure hides the progress bar again: message state 1 with
        // transfer state 18 first shows the bar, then setFailed hides it.
        setFailed(isFailed);
    }

    public void setFailed(boolean failed) {
        setStatusImage(failed, R.drawable.zm_mm_msg_state_fail);
        if (failed) {
            setSending(false);
        }
    }

    @Override
    protected Drawable getMesageBackgroudDrawable() {
        return new MessageBackgroundDrawable(getContext(), 0, messageItem.bubbleStyle, false, 0, 0, 0, 0);
    }
}
