package com.belrozo.videobox.ptapp;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.IOException;

/**
 * Stand-in for the native engine's buddy event message: which buddy an event is about. It travels
 * as protobuf bytes (field 1, the buddy id), as the engine's message does.
 */
public final class IMBuddyEvent {

    private static final int BUDDY_ID_TAG = (1 << 3) | 2;

    private final String buddyId;

    private IMBuddyEvent(Builder builder) {
        buddyId = builder.buddyId;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /** Reads an event from its bytes; bytes that are not such a message throw. */
    public static IMBuddyEvent parseFrom(byte[] data) throws InvalidProtocolBufferException {
        if (data == null) {
            throw new InvalidProtocolBufferException("No data");
        }
        Builder builder = newBuilder();
        CodedInputStream input = CodedInputStream.newInstance(data);
        try {
            int tag;
            while ((tag = input.readTag()) != 0) {
                if (tag == BUDDY_ID_TAG) {
                    builder.setBuddyId(input.readString());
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

    public String getBuddyId() {
        return buddyId;
    }

    public byte[] toByteArray() {
        if (buddyId == null) {
            return new byte[0];
        }
        byte[] data = new byte[CodedOutputStream.computeStringSize(1, buddyId)];
        CodedOutputStream output = CodedOutputStream.newInstance(data);
        try {
            output.writeString(1, buddyId);
            output.checkNoSpaceLeft();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return data;
    }

    /** Builds an event. */
    public static final class Builder {
        private String buddyId;

        private Builder() {
        }

        public Builder setBuddyId(String buddyId) {
            this.buddyId = buddyId;
            return this;
        }

        public IMBuddyEvent build() {
            return new IMBuddyEvent(this);
        }
    }
}
