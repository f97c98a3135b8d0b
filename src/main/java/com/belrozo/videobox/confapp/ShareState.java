/*
 * Holds two required protobuf-lite bools, sharing (field 1) and paused (field 2), as an immutable
 * message whose field presence is tracked in bitField0_. A Builder gathers values through setters,
 * through a merge from another ShareState, or through a merge from a wire stream; buildPartial
 * copies them into a new message. build and buildParsed then reject the result unless both fields
 * are present, and parseFrom chains the stream merge with buildParsed. The completeness check and
 * encoded size are cached per message and stay valid because nothing here changes a message after
 * buildPartial returns it.
 */
package com.belrozo.videobox.confapp;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import java.io.IOException;

public final class ShareState extends GeneratedMessageLite implements ShareStateOrBuilder {
    /**
     * Shared empty message with neither bit set: both has* methods return false, isInitialized
     * returns false, and it encodes to 0 bytes.
     */
    private static final ShareState DEFAULT_INSTANCE;
    /**
     * Presence bits: 1 sharing, 2 paused. A field whose bit is clear is not encoded and holds
     * false.
     */
    private int bitField0_;
    /**
     * -1 means not yet checked, 0 means a field is missing, 1 means both are present.
     */
    private byte memoizedIsInitialized;
    /**
     * -1 until getSerializedSize first runs, then the encoded byte count.
     */
    private int memoizedSerializedSize;
    private boolean paused_;
    private boolean sharing_;

    /**
     * Called only from Builder.buildPartial, which then sets the fields and bits directly.
     */
    private ShareState(Builder builder) {
        super(builder);
        this.memoizedIsInitialized = (byte) -1;
        this.memoizedSerializedSize = -1;
    }

    /**
     * Called only for DEFAULT_INSTANCE; the flag value is ignored.
     */
    private ShareState(boolean noInit) {
        this.memoizedIsInitialized = (byte) -1;
        this.memoizedSerializedSize = -1;
    }

    public static ShareState getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public ShareState getDefaultInstanceForType() { return DEFAULT_INSTANCE; }

    public Builder newBuilderForType() { return newBuilder(); }

    /**
     * The builder receives only the fields marked present here.
     */
    public Builder toBuilder() { return newBuilder().mergeFrom(this); }

    /**
     * Assigns false, which Java already defaults to, and leaves bitField0_ at 0, so neither field
     * counts as present.
     */
    private void initFields() {
        this.sharing_ = false;
        this.paused_ = false;
    }

    public boolean hasSharing() {
        return (this.bitField0_ & 1) == 1;
    }

    public boolean getSharing() {
        return this.sharing_;
    }

    public boolean hasPaused() {
        return (this.bitField0_ & 2) == 2;
    }

    public boolean getPaused() {
        return this.paused_;
    }

    // Both fields are required; the result is cached after the first check.
    public final boolean isInitialized() {
        // Example: a message parsed from bytes holding only field 1 passes hasSharing, fails
        // hasPaused and caches 0.
        byte isInitialized = this.memoizedIsInitialized;
        if (isInitialized == (byte) -1) {
            if (!hasSharing()) {
                this.memoizedIsInitialized = (byte) 0;
                return false;
            } else if (hasPaused()) {
                this.memoizedIsInitialized = (byte) 1;
                return true;
            } else {
                this.memoizedIsInitialized = (byte) 0;
                return false;
            }
        } else if (isInitialized == (byte) 1) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public int getSerializedSize() {
        // Each present bool costs one tag byte plus one value byte, so a ShareState encodes to 0,
        // 2 or 4 bytes, and a complete one is 4.
        int size = this.memoizedSerializedSize;
        if (size != -1) {
            return size;
        }
        size = 0;
        if ((this.bitField0_ & 1) == 1) {
            size = 0 + CodedOutputStream.computeBoolSize(1, this.sharing_);
        }
        if ((this.bitField0_ & 2) == 2) {
            size += CodedOutputStream.computeBoolSize(2, this.paused_);
        }
        this.memoizedSerializedSize = size;
        return size;
    }

    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
        // The size is computed only to fill the cache; each field is then written only when its
        // bit is set.
        getSerializedSize();
        if ((this.bitField0_ & 1) == 1) {
            output.writeBool(1, this.sharing_);
        }
        if ((this.bitField0_ & 2) == 2) {
            output.writeBool(2, this.paused_);
        }
    }

    public static Builder newBuilder() {
        return Builder.create();
    }

    /**
     * Throws InvalidProtocolBufferException for malformed bytes and for bytes missing either
     * field; empty input therefore throws too.
     */
    public static ShareState parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return newBuilder().mergeFrom(data).buildParsed();
    }

    /**
     * Mutable staging copy of both fields and their bits, which buildPartial does not reset, so
     * one builder can produce several messages.
     */
    public static final class Builder extends GeneratedMessageLite.Builder<ShareState, Builder> implements ShareStateOrBuilder {
        private int bitField0_;
        private boolean sharing_;
        private boolean paused_;

        private Builder() {
            maybeForceBuilderInitialization();
        }

        /**
         * Called by parseFrom; missing fields surface as InvalidProtocolBufferException, the same
         * type thrown for malformed bytes.
         */
        private ShareState buildParsed() throws InvalidProtocolBufferException {
            ShareState result = buildPartial();
            if (!result.isInitialized()) {
                throw newUninitializedMessageException(result).asInvalidProtocolBufferException();
            }
            return result;
        }

        private static Builder create() {
            return new Builder();
        }

        public ShareState getDefaultInstanceForType() { return DEFAULT_INSTANCE; }

        /**
         * Builds a throwaway message on every call, so the result is never cached between calls.
         */
        public boolean isInitialized() { return buildPartial().isInitialized(); }

        /** Like buildParsed, but a missing required field throws UninitializedMessageException. */
        public ShareState build() {
            ShareState result = buildPartial();
            if (!result.isInitialized()) {
                throw newUninitializedMessageException(result);
            }
            return result;
        }

        private void maybeForceBuilderInitialization() {
        }

        public Builder mergeFrom(ShareState other) {
            // The default instance has no bits set, so merging it would change nothing. A field
            // absent in other keeps this builder's value.
            if (other == ShareState.getDefaultInstance()) {
                return this;
            }
            if (other.hasSharing()) {
                setSharing(other.getSharing());
            }
            if (other.hasPaused()) {
                setPaused(other.getPaused());
            }
            return this;
        }

        @Override
        public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            while (true) {
                // Field 1 arrives as tag 8 and field 2 as tag 16, from (number << 3) | 0 for
                // varints.
                int tag = input.readTag();
                switch (tag) {
                    // A tag of 0 marks the end of the input.
                    case 0:
                        return this;
                    case 8:
                        // A field that appears more than once is overwritten each time, so the
                        // last occurrence wins.
                        this.bitField0_ |= 1;
                        this.sharing_ = input.readBool();
                        break;
                    case 16:
                        this.bitField0_ |= 2;
                        this.paused_ = input.readBool();
                        break;
                    default:
                        // Unknown tags, and fields 1 or 2 sent with another wire type, are skipped
                        // and leave their bit clear; skipField returns false at an end-group tag,
                        // which ends the merge.
                        if (!input.skipField(tag)) {
                            return this;
                        }
                        break;
                }
            }
        }

        /**
         * Marks paused present even when it is false, so setPaused(false) still satisfies
         * isInitialized.
         */
        public Builder setPaused(boolean paused) {
            this.bitField0_ |= 2;
            this.paused_ = paused;
            return this;
        }

        /**
         * Copies both values and only the bits that are set, without a completeness check; later
         * setter calls on this builder do not affect the returned message.
         */
        public ShareState buildPartial() {
            ShareState result = new ShareState(this);
            int fromBitField0_ = this.bitField0_;
            int toBitField0_ = 0;
            if ((fromBitField0_ & 1) == 1) {
                toBitField0_ |= 1;
            }
            result.sharing_ = this.sharing_;
            if ((fromBitField0_ & 2) == 2) {
                toBitField0_ |= 2;
            }
            result.paused_ = this.paused_;
            result.bitField0_ = toBitField0_;
            return result;
        }

        public Builder setSharing(boolean sharing) {
            this.bitField0_ |= 1;
            this.sharing_ = sharing;
            return this;
        }

        @Override
        public Builder clone() {
            Builder builder = create();
            builder.mergeFrom(buildPartial());
            return builder;
        }
    }

    static {
        // Built with no presence bits; mergeFrom(ShareState) compares against this exact object.
        DEFAULT_INSTANCE = new ShareState(true);
        DEFAULT_INSTANCE.initFields();
    }
}
