package com.belrozo.videobox.ptapp;

/**
 * Stand-in for the native engine's mention in a chat message: who (JID), where (start and the
 * inclusive end in the body) and what kind (1 contact, 2 everyone, 3 channel, 0 none).
 */
public class MessageMention {

    private final String jid;
    private final int start;
    private final int end;
    private final int type;

    private MessageMention(Builder builder) {
        this.jid = builder.jid;
        this.start = builder.start;
        this.end = builder.end;
        this.type = builder.type;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public String getJid() {
        return jid;
    }

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }

    public int getType() {
        return type;
    }

    /** Builds a mention. */
    public static class Builder {
        private String jid = "";
        private int start;
        private int end;
        private int type;

        public Builder setJid(String jid) {
            this.jid = jid;
            return this;
        }

        public Builder setStart(int start) {
            this.start = start;
            return this;
        }

        public Builder setEnd(int end) {
            this.end = end;
            return this;
        }

        public Builder setType(int type) {
            this.type = type;
            return this;
        }

        public MessageMention build() {
            return new MessageMention(this);
        }
    }
}
