package com.belrozo.videobox.ptapp;

import com.google.protobuf.InvalidProtocolBufferException;

/**
 * Stand-in for the native engine's buddy event message: which buddy an event is about. It travels
 * as protobuf bytes (field 1, the buddy id), as the engine's message does.
 */
public final class IMBuddyEvent {

    private final String buddyId;

    private IMBuddyEvent(Builder builder) {
        buddyId = builder.buddyId;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /** Reads an event from its bytes; bytes that are not such a message throw. */
    public static IMBuddyEvent parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return newBuilder().setBuddyId(OneStringMessage.read(data)).build();
    }

    public String getBuddyId() {
        return buddyId;
    }

    public byte[] toByteArray() {
        return OneStringMessage.write(buddyId);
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
