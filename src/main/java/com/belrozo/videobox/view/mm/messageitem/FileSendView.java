/*
 * Shows an outgoing file message. After the base class binds the item, it derives a failed
 * indicator from the message state and the file transfer state. setFailed shows or hides the fail
 * icon and, on failure, clears the sending state.
 */
package com.belrozo.videobox.view.mm.messageitem;

import android.content.Context;
import android.view.View;

import app.resources.R;

import com.belrozo.videobox.ptapp.mm.ZoomMessage;
import com.belrozo.videobox.view.mm.MessageItem;

public class FileSendView extends MessageFileView {
    public FileSendView(Context context) {
        super(context);
    }

    @Override
    protected void inflateView() {
        View.inflate(getContext(), R.layout.zm_message_file_send, this);
    }

    public void setFailed(boolean failed) {
        setStatusImage(failed, R.drawable.zm_mm_msg_state_fail);
        // A failed send cannot still be in progress, so sending is switched off whenever the fail
        // icon is shown.
        if (failed) {
            setSending(false);
        }
    }

    @Override
    public void setMessageItem(MessageItem messageItem) {
        // Failure rule: transfer state 2 always counts as failed. Transfer state 18 counts as
        // failed unless messageState is 2, 3 or 7. Message states 4 and 5 fail whatever the
        // transfer state. For example, transfer 18 with messageState 3 is not failed.
        boolean transferFailed;
        super.setMessageItem(messageItem);
        ZoomMessage.FileTransferState fileTransferState = messageItem.fileTransferState;
        boolean failed = false;
        if (fileTransferState != null) {
            // Sending is shown only while both messageState and the transfer state are 1.
            setSending(messageItem.messageState == 1 && fileTransferState.state == 1);
            int state = fileTransferState.state;
            if (state == 2) {
                transferFailed = true;
            } else if (state != 18 || messageItem.messageState == 3 || messageItem.messageState == 2 || messageItem.messageState == 7) {
                transferFailed = false;
            } else {
                transferFailed = true;
            }
        } else {
            transferFailed = false;
        }
        if (transferFailed || messageItem.messageState == 4 || messageItem.messageState == 5) {
            failed = true;
        }
        setFailed(failed);
    }

    public void setSending(boolean sending) {
    }
}
