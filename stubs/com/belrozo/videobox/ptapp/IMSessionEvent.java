package com.belrozo.videobox.ptapp;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.IOException;

/**
 * Stand-in for the native engine's message event: which chat session a message arrived in. It travels
 * as protobuf bytes (field 1, the session id), as the engine's message does.
 */
public final class IMSessionEvent {

    private static final int SESSION_ID_TAG = (1 << 3) | 2;

    private final String sessionId;

    private IMSessionEvent(Builder builder) {
        sessionId = builder.sessionId;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /** Reads an event from its bytes; bytes that are not such a message throw. */
    public static IMSessionEvent parseFrom(byte[] data) throws InvalidProtocolBufferException {
        if (data == null) {
            throw new InvalidProtocolBufferException("No data");
        }
        Builder builder = newBuilder();
        CodedInputStream input = CodedInputStream.newInstance(data);
        try {
            int tag;
            while ((tag = input.readTag()) != 0) {
                if (tag == SESSION_ID_TAG) {
                    builder.setSessionId(input.readString());
                } else if (!input.skipField(tag)) {
                    throw new InvalidProtocolBufferException("Unexpected end-group tag");
                }
            }
        } catch (InvalidProtocolBufferException e) {
            throw e;
        } catch (IOException e) {
            throw new InvalidProtocolBufferException(e.getMessage());
        }
        return builder.build();
    }

    public String getSessionId() {
        return sessionId;
    }

    public byte[] toByteArray() {
        if (sessionId == null) {
            return new byte[0];
        }
        byte[] data = new byte[CodedOutputStream.computeStringSize(1, sessionId)];
        CodedOutputStream output = CodedOutputStream.newInstance(data);
        try {
            output.writeString(1, sessionId);
            output.checkNoSpaceLeft();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return data;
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
