package com.belrozo.videobox.ptapp.mm;

import com.belrozo.videobox.ptapp.MessageMentionList;

/**
 * Stand-in for the native engine's chat message: when it was sent (milliseconds since the epoch).
 */
public class ZoomMessage {

    private final long timeStamp;

    public ZoomMessage(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    private String messageID;
    private String senderID;
    private String body;
    private MessageMentionList mentions;

    /** A message with its GUID, the sender's JID and the text. */
    public ZoomMessage(String messageID, long timeStamp, String senderID, String body) {
        this(timeStamp);
        this.messageID = messageID;
        this.senderID = senderID;
        this.body = body;
    }

    public String getMessageID() {
        return messageID;
    }

    public String getSenderID() {
        return senderID;
    }

    public synchronized String getBody() {
        return body;
    }

    /** Null when the message mentions nobody. */
    public synchronized MessageMentionList getMessageMentions() {
        return mentions;
    }

    /** Replaces the text and mentions, as an edit does. */
    public synchronized void setContent(String body, MessageMentionList mentions) {
        this.body = body;
        this.mentions = mentions;
    }

    /** Whether a mention of type 2 (everyone) is among the mentions. */
    public synchronized boolean isMessageAtEveryone() {
        for (int i = 0; mentions != null && i < mentions.getCount(); i++) {
            if (mentions.getItem(i).getType() == 2) {
                return true;
            }
        }
        return false;
    }
}
