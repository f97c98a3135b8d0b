package com.belrozo.videobox.ptapp;

import com.google.protobuf.InvalidProtocolBufferException;

/**
 * Stand-in for the native engine's message event: which chat session a message arrived in. It travels
 * as protobuf bytes (field 1, the session id), as the engine's message does.
 */
public final class IMSessionEvent {

    private final String sessionId;

    private IMSessionEvent(Builder builder) {
        sessionId = builder.sessionId;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /** Reads an event from its bytes; bytes that are not such a message throw. */
    public static IMSessionEvent parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return newBuilder().setSessionId(OneStringMessage.read(data)).build();
    }

    public String getSessionId() {
        return sessionId;
    }

    public byte[] toByteArray() {
        return OneStringMessage.write(sessionId);
    }

    /** Builds an event. */
    public static final class Builder {
        private String sessionId;

        private Builder() {
        }

        public Builder setSessionId(String sessionId) {
            this.sessionId = sessionId;
            return this;
        }

        public IMSessionEvent build() {
            return new IMSessionEvent(this);
        }
    }
}
