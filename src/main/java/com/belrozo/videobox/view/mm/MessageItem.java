package com.belrozo.videobox.view.mm;

import android.content.Context;
import android.view.View;

import com.belrozo.videobox.ptapp.FileTransferInfo;
import com.belrozo.videobox.ptapp.mm.MMFileContentMgr;
import com.belrozo.videobox.ptapp.mm.ZoomMessage;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;
import com.belrozo.videobox.template.TemplateFieldStore;
import com.belrozo.videobox.view.IMAddrBookItem;
import com.belrozo.videobox.view.mm.messageitem.CodeSnippetSendItem;
import com.belrozo.videobox.view.mm.messageitem.FileReceiveView;
import com.belrozo.videobox.view.mm.messageitem.FileSendView;
import com.belrozo.videobox.view.mm.messageitem.ReceiveTextItem;
import com.belrozo.videobox.view.mm.messageitem.SendFileItem;
import com.belrozo.videobox.view.mm.messageitem.SendTextItem;
import com.belrozo.videobox.view.mm.messageitem.StarredAudioMessageItem;
import com.belrozo.videobox.view.mm.messageitem.StarredFileReceiveItem;
import com.belrozo.videobox.view.mm.messageitem.TimeMessageItem;

import java.util.ArrayList;
import java.util.List;

/**
 * One chat message as every message row shows it. The message type (TYPE_*) says which row draws
 * it and whether it came in or went out.
 */
public class MessageItem {

    public static final int TYPE_TEXT_RECEIVE = 1;
    public static final int TYPE_AUDIO_SEND = 2;
    public static final int TYPE_AUDIO_RECEIVE = 3;
    public static final int TYPE_TEXT_SEND = 4;
    public static final int TYPE_CODE_SNIPPET_SEND = 5;
    public static final int TYPE_CODE_SNIPPET_RECEIVE = 6;
    public static final int TYPE_TIME = 7;
    public static final int TYPE_FILE_SEND = 10;
    public static final int TYPE_FILE_RECEIVE = 11;
    public static final int TYPE_CLOUD_FILE_SEND = 12;
    public static final int TYPE_CLOUD_FILE_RECEIVE = 13;

    public String sessionId;
    /** The message's server time, the number the starred lists keep. */
    public long messageId;
    public String messageXMPPId;
    public long serverSideTime;
    public int messageType;
    /** 1 sending, 2 sent, 3 delivered, 4 or 5 failed, 6 deleted, 7 read. */
    public int messageState;
    public boolean isSendFailed;
    public long messageTime;
    public String fromJid;
    public String fromScreenName;
    public String content;
    public boolean isGroupMessage;
    public boolean isComment;
    public String threadId;
    public long threadTime;
    public long replyCount;
    public boolean isStarred;
    public boolean hideStarView;
    public boolean isFollowUpMessage;
    public boolean isRead = true;
    public boolean isPlaying;
    public int bubbleStyle;
    public FileTransferInfo fileInfo;
    public ZoomMessage.FileTransferState fileTransferState;
    public ZoomMessage.FileSource fileSource;
    public String localFilePath;
    public IMAddrBookItem addrBookItem;
    public List<ZoomMessage.Reaction> reactions = new ArrayList<>();
    public TemplateFieldStore templateFieldStore;

    /** A message that someone else sent. */
    public boolean isIncomingMessage() {
        return messageType == TYPE_TEXT_RECEIVE || messageType == TYPE_AUDIO_RECEIVE
                || messageType == TYPE_CODE_SNIPPET_RECEIVE || messageType == TYPE_FILE_RECEIVE
                || messageType == TYPE_CLOUD_FILE_RECEIVE;
    }

    /** The row type of a message of this kind (ZoomMessage.KIND_*), sent by me or received. */
    static int typeOf(int kind, boolean isMyMessage) {
        switch (kind) {
            case ZoomMessage.KIND_TEXT:
                return isMyMessage ? TYPE_TEXT_SEND : TYPE_TEXT_RECEIVE;
            case ZoomMessage.KIND_AUDIO:
                return isMyMessage ? TYPE_AUDIO_SEND : TYPE_AUDIO_RECEIVE;
            case ZoomMessage.KIND_FILE:
                return isMyMessage ? TYPE_FILE_SEND : TYPE_FILE_RECEIVE;
            case ZoomMessage.KIND_CODE_SNIPPET:
                return isMyMessage ? TYPE_CODE_SNIPPET_SEND : TYPE_CODE_SNIPPET_RECEIVE;
            case ZoomMessage.KIND_CLOUD_FILE:
                return isMyMessage ? TYPE_CLOUD_FILE_SEND : TYPE_CLOUD_FILE_RECEIVE;
            default:
                return 0;
        }
    }

    /**
     * The item of a message of the session; starred marks it as shown in a starred list (with the
     * star and the header that names the chat). Null without a message.
     */
    public static MessageItem initWithZoomMessage(ZoomMessage message, String sessionId,
            ZoomMessenger messenger, boolean isGroup, boolean isMyMessage, Context context,
            IMAddrBookItem sessionContact, MMFileContentMgr fileContentMgr, boolean starred) {
        if (message == null) {
            return null;
        }
        MessageItem item = new MessageItem();
        item.sessionId = sessionId;
        item.messageXMPPId = message.getMessageID();
        item.serverSideTime = message.getServerSideTime();
        item.messageId = item.serverSideTime;
        item.messageType = typeOf(message.getMessageKind(), isMyMessage);
        item.messageState = message.getMessageState();
        item.isSendFailed = item.messageState == 4 || item.messageState == 5;
        item.messageTime = message.getTimeStamp();
        item.fromJid = message.getSenderID();
        item.fromScreenName = message.getSenderName();
        item.content = message.getBody();
        item.isGroupMessage = isGroup;
        item.isComment = message.isComment();
        item.threadId = message.getThreadID();
        item.threadTime = message.getThreadTime();
        item.replyCount = message.getTotalCommentsCount();
        item.isStarred = starred;
        item.isRead = message.isRead();
        item.fileInfo = message.getFileTransferInfo();
        item.fileTransferState = message.getFileTransferState();
        item.fileSource = message.getFileSource();
        if (fileContentMgr != null && item.messageXMPPId != null) {
            item.localFilePath = fileContentMgr.getLocalPath(item.messageXMPPId);
        }
        if (!isMyMessage && !isGroup) {
            item.addrBookItem = sessionContact;
        } else if (messenger != null && item.fromJid != null) {
            item.addrBookItem = IMAddrBookItem.fromZoomBuddy(messenger.getBuddyWithJID(item.fromJid));
        }
        item.reactions = message.getReactions();
        return item;
    }

    /** The item of a message as a chat (not a starred list) shows it. */
    public static MessageItem fromZoomMessage(ZoomMessage message, String sessionId,
            ZoomMessenger messenger, boolean isGroup, boolean isMyMessage, Context context,
            IMAddrBookItem sessionContact, MMFileContentMgr fileContentMgr) {
        return initWithZoomMessage(message, sessionId, messenger, isGroup, isMyMessage, context,
                sessionContact, fileContentMgr, false);
    }

    /**
     * The row for a message type: convertView when it is already a row of that kind, else a new
     * one; null for a type that has no row.
     */
    public static BaseMessageView createView(Context context, int viewType, View convertView) {
        Class<? extends BaseMessageView> rowClass = rowClassOf(viewType);
        if (rowClass == null) {
            return null;
        }
        if (convertView != null && convertView.getClass() == rowClass) {
            return (BaseMessageView) convertView;
        }
        switch (viewType) {
            case TYPE_TEXT_RECEIVE:
                return new ReceiveTextItem(context);
            case TYPE_AUDIO_RECEIVE:
                return new StarredAudioMessageItem(context);
            case TYPE_TEXT_SEND:
                return new SendTextItem(context);
            case TYPE_CODE_SNIPPET_SEND:
                return new CodeSnippetSendItem(context);
            case TYPE_TIME:
                return new TimeMessageItem(context);
            case TYPE_FILE_SEND:
                return new SendFileItem(context);
            case TYPE_FILE_RECEIVE:
                return new StarredFileReceiveItem(context);
            case TYPE_CLOUD_FILE_SEND:
                return new FileSendView(context);
            default:
                return new FileReceiveView(context);
        }
    }

    private static Class<? extends BaseMessageView> rowClassOf(int viewType) {
        switch (viewType) {
            case TYPE_TEXT_RECEIVE:
                return ReceiveTextItem.class;
            case TYPE_AUDIO_RECEIVE:
                return StarredAudioMessageItem.class;
            case TYPE_TEXT_SEND:
                return SendTextItem.class;
            case TYPE_CODE_SNIPPET_SEND:
                return CodeSnippetSendItem.class;
            case TYPE_TIME:
                return TimeMessageItem.class;
            case TYPE_FILE_SEND:
                return SendFileItem.class;
            case TYPE_FILE_RECEIVE:
                return StarredFileReceiveItem.class;
            case TYPE_CLOUD_FILE_SEND:
                return FileSendView.class;
            case TYPE_CLOUD_FILE_RECEIVE:
                return FileReceiveView.class;
            default:
                return null;
        }
    }
}
