package com.belrozo.videobox.ptapp.mm;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the native engine's chat session: its id and name, its flags (bits that
 * {@link ZoomMessenger#filterSessionIdsByFlag} selects on), its messages, and the unsent draft with
 * the draft time (seconds; 0 means no draft).
 */
public class ZoomChatSession {

    private final String sessionId;
    private final String sessionName;
    private final List<ZoomMessage> messages = new ArrayList<>();
    private int flags;
    private String draft;
    private long draftTime;

    public ZoomChatSession(String sessionId, String sessionName) {
        this.sessionId = sessionId;
        this.sessionName = sessionName;
    }

    public String getSessionId() {
        return sessionId;
    }

    String getSessionName() {
        return sessionName;
    }

    synchronized int getFlags() {
        return flags;
    }

    public synchronized void setFlags(int flags) {
        this.flags = flags;
    }

    public synchronized void addMessage(ZoomMessage message) {
        messages.add(message);
    }

    /** The newest message (of equal times, the one added last), or null when there is none. */
    public synchronized ZoomMessage getLastMessage() {
        ZoomMessage last = null;
        for (ZoomMessage message : messages) {
            if (last == null || message.getTimeStamp() >= last.getTimeStamp()) {
                last = message;
            }
        }
        return last;
    }

    public synchronized String getDraft() {
        return draft;
    }

    public synchronized void setDraft(String draft) {
        this.draft = draft;
    }

    public synchronized long getDraftTime() {
        return draftTime;
    }

    public synchronized void setDraftTime(long draftTime) {
        this.draftTime = draftTime;
    }

    private ZoomGroup sessionGroup;
    private ZoomBuddy sessionBuddy;

    /** A group chat has its group; a one-to-one chat has the other person (none for My Notes). */
    public synchronized void setSessionGroup(ZoomGroup group) {
        this.sessionGroup = group;
    }

    public synchronized void setSessionBuddy(ZoomBuddy buddy) {
        this.sessionBuddy = buddy;
    }

    public synchronized boolean isGroup() {
        return sessionGroup != null;
    }

    public synchronized ZoomGroup getSessionGroup() {
        return sessionGroup;
    }

    public synchronized ZoomBuddy getSessionBuddy() {
        return sessionBuddy;
    }

    /** The longest text a message may have. */
    public static final int MAX_MESSAGE_LENGTH = 4096;

    private final java.util.Set<Long> starredMessages = new java.util.LinkedHashSet<>();
    private final java.util.Set<Long> failedMessages = new java.util.HashSet<>();

    public synchronized boolean hasHistory() {
        return !messages.isEmpty();
    }

    /** Deletes every message, with its star. */
    public synchronized void clearAllMessages() {
        messages.clear();
        starredMessages.clear();
        failedMessages.clear();
    }

    /** Stores a new message sent now by the sender; returns it. */
    public synchronized ZoomMessage sendMessage(String senderJid, String body) {
        long time = System.currentTimeMillis();
        ZoomMessage last = getLastMessage();
        if (last != null && last.getTimeStamp() >= time) {
            time = last.getTimeStamp() + 1;
        }
        ZoomMessage message = new ZoomMessage(time, java.util.UUID.randomUUID().toString(), time, senderJid, null, body,
                ZoomMessage.KIND_TEXT);
        messages.add(message);
        return message;
    }

    /** Messages in the order they were stored. */
    public synchronized List<ZoomMessage> getMessages() {
        return new ArrayList<>(messages);
    }

    /** The message with this GUID, or null. */
    public synchronized ZoomMessage getMessageById(String messageGuid) {
        for (ZoomMessage message : messages) {
            if (message.getMessageID() != null && message.getMessageID().equals(messageGuid)) {
                return message;
            }
        }
        return null;
    }

    /** The message with this server time, or null; all messages are local here. */
    public synchronized ZoomMessage getMessageById(long serverId, boolean fromLocal) {
        for (ZoomMessage message : messages) {
            if (message.getServerSideTime() == serverId) {
                return message;
            }
        }
        return null;
    }

    /** Marks the messages up to this time as read. */
    public synchronized void handleMessageTime(long time) {
        for (ZoomMessage message : messages) {
            if (message.getTimeStamp() <= time) {
                message.setRead(true);
            }
        }
    }

    public synchronized boolean starMessage(long serverId) {
        return getMessageById(serverId, true) != null && starredMessages.add(serverId);
    }

    public synchronized boolean unstarMessage(long serverId) {
        return starredMessages.remove(serverId);
    }

    public synchronized List<Long> getStarredMessageIds() {
        return new ArrayList<>(starredMessages);
    }

    /** Marks the message as not delivered, so that it can be sent again. */
    public synchronized void setMessageFailed(long serverId) {
        failedMessages.add(serverId);
    }

    public synchronized boolean isMessageFailed(long serverId) {
        return failedMessages.contains(serverId);
    }

    /** Sends a failed message again; false when it had not failed. */
    public synchronized boolean resendPendingMessage(long serverId) {
        return failedMessages.remove(serverId);
    }

    /**
     * Replaces the text and mentions of the message with this GUID. False when it is not here,
     * when the text is empty or longer than {@link #MAX_MESSAGE_LENGTH}.
     */
    public synchronized boolean editMessage(String text, String messageGuid, String sessionId,
            List<com.belrozo.videobox.ptapp.MessageMention> mentions, boolean atAll) {
        ZoomMessage message = getMessageById(messageGuid);
        if (message == null || text == null || text.trim().isEmpty() || text.length() > MAX_MESSAGE_LENGTH) {
            return false;
        }
        message.setContent(text, mentions.isEmpty() ? null : new com.belrozo.videobox.ptapp.MessageMentionList(mentions));
        return true;
    }

    /** Messages from others not read yet. */
    public synchronized int getTotalUnreadMessageCount() {
        return unreadMessages().size();
    }

    public int getUnreadMessageCount() {
        return getTotalUnreadMessageCount();
    }

    /** Messages the user marked unread: the stand-in has no such mark. */
    public int getMarkUnreadMessageCount() {
        return 0;
    }

    public synchronized boolean hasUnreadAtMe() {
        ZoomMessenger messenger = com.belrozo.videobox.ptapp.PTApp.getInstance().getZoomMessenger();
        String myJid = messenger == null ? null : messenger.getMyself().getJid();
        for (ZoomMessage message : unreadMessages()) {
            com.belrozo.videobox.ptapp.MessageMentionList list = message.getMessageMentions();
            for (int i = 0; list != null && i < list.getCount(); i++) {
                if (list.getItem(i).getType() == 1 && list.getItem(i).getJid().equals(myJid)) {
                    return true;
                }
            }
        }
        return false;
    }

    public synchronized boolean hasUnreadAtAll() {
        for (ZoomMessage message : unreadMessages()) {
            if (message.isMessageAtEveryone()) {
                return true;
            }
        }
        return false;
    }

    private List<ZoomMessage> unreadMessages() {
        ZoomMessenger messenger = com.belrozo.videobox.ptapp.PTApp.getInstance().getZoomMessenger();
        String myJid = messenger == null ? null : messenger.getMyself().getJid();
        List<ZoomMessage> unread = new ArrayList<>();
        for (ZoomMessage message : messages) {
            if (!message.isRead() && message.getSenderID() != null && !message.getSenderID().equals(myJid)) {
                unread.add(message);
            }
        }
        return unread;
    }
}
