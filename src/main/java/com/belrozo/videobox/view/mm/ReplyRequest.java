/*
 * An immutable jump target filled in through the nested builder. Callers chain setters and then
 * call build, which copies every builder field into the final fields. Fields never set keep Java's
 * defaults: null ids, times of 0 and comment false. A request for a plain message can therefore
 * leave the thread fields unset. A builder can be built more than once, and each request keeps the
 * values the builder held when build was called.
 */
package com.belrozo.videobox.view.mm;

/**
 * Where to jump in a chat: the session, the message (id and server time) and, for a comment,
 * its thread.
 */
public class ReplyRequest {

    private final String sessionId;
    private final String messageId;
    private final long serverTime;
    private final boolean comment;
    private final String threadId;
    /**
     * Paired with threadId; it stays 0 when the builder never sets it.
     */
    private final long threadServerTime;

    /**
     * Private, so instances come only from build(). Values are copied here, so later setter calls
     * on the same builder leave this object unchanged.
     */
    private ReplyRequest(ReplyRequestBuilder builder) {
        sessionId = builder.sessionId;
        messageId = builder.messageId;
        serverTime = builder.serverTime;
        comment = builder.comment;
        threadId = builder.threadId;
        threadServerTime = builder.threadServerTime;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getMessageId() {
        return messageId;
    }

    public long getServerTime() {
        return serverTime;
    }

    public boolean isComment() {
        return comment;
    }

    public String getThreadId() {
        return threadId;
    }

    public long getThreadServerTime() {
        return threadServerTime;
    }

    /** Builds a request. */
    public static class ReplyRequestBuilder {
        private String sessionId;
        private String messageId;
        private long serverTime;
        private boolean comment;
        private String threadId;
        private long threadServerTime;

        public ReplyRequestBuilder setSessionId(String sessionId) {
            this.sessionId = sessionId;
            return this;
        }

        public ReplyRequestBuilder setMessageId(String messageId) {
            this.messageId = messageId;
            return this;
        }

        public ReplyRequestBuilder setServerTime(long serverTime) {
            this.serverTime = serverTime;
            return this;
        }

        public ReplyRequestBuilder setComment(boolean comment) {
            this.comment = comment;
            return this;
        }

        public ReplyRequestBuilder setThreadId(String threadId) {
            this.threadId = threadId;
            return this;
        }

        public ReplyRequestBuilder setThreadServerTime(long threadServerTime) {
            this.threadServerTime = threadServerTime;
            return this;
        }

        /**
         * No field is checked. A request with nothing set still builds, with all default values.
         */
        public ReplyRequest build() {
            return new ReplyRequest(this);
        }
    }
}
