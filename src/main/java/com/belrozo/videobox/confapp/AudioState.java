/*
 * Holds four required protobuf-lite fields as an immutable message: two int64 values (timestamp,
 * duration) and two bools (active, visible), with presence tracked per field in bitField0_. A
 * Builder collects values through setters, through mergeFrom of another message, or through
 * mergeFrom of a wire stream. buildPartial then copies them into a new AudioState, and build or
 * buildParsed reject the result unless all four presence bits are set. parseFrom runs the stream
 * merge and buildParsed in one call. The message caches both its required-field check and its
 * encoded size; these caches stay valid because no code here writes to a message's fields after
 * buildPartial returns it.
 */
package com.belrozo.videobox.confapp;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import java.io.IOException;

public final class AudioState extends GeneratedMessageLite implements AudioStateOrBuilder {
    /**
     * Shared empty message with no presence bits set, so every has* method returns false,
     * isInitialized returns false, and it encodes to 0 bytes.
     */
    private static final AudioState DEFAULT_INSTANCE;
    private boolean active_;
    /**
     * Presence bits, one per field: 1 timestamp, 2 duration, 4 active, 8 visible. Only these bits
     * decide what gets encoded and whether the message is complete; a field whose bit is clear
     * still holds its zero value, because only a setter or the stream merge writes a builder
     * field, and each also sets the bit.
     */
    private int bitField0_;
    private long duration_;
    /**
     * -1 means not yet checked, 0 means a required field is missing, 1 means all are present;
     * isInitialized fills it on its first call.
     */
    private byte memoizedIsInitialized;
    /**
     * -1 until getSerializedSize first runs, then the encoded byte count.
     */
    private int memoizedSerializedSize;
    private long timestamp_;
    private boolean visible_;

    /**
     * Called only from Builder.buildPartial, which then writes the fields and presence bits
     * directly.
     */
    private AudioState(Builder builder) {
        super(builder);
        this.memoizedIsInitialized = (byte) -1;
        this.memoizedSerializedSize = -1;
    }

    /**
     * Called only to create DEFAULT_INSTANCE; the flag value is ignored.
     */
    private AudioState(boolean noInit) {
        this.memoizedIsInitialized = (byte) -1;
        this.memoizedSerializedSize = -1;
    }

    public static AudioState getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public AudioState getDefaultInstanceForType() { return DEFAULT_INSTANCE; }

    public Builder newBuilderForType() { return newBuilder(); }

    /**
     * The new builder receives only the fields marked present here, through mergeFrom(AudioState).
     */
    public Builder toBuilder() { return newBuilder().mergeFrom(this); }

    /**
     * Assigns the zero values Java already gives these fields and leaves bitField0_ at 0, so the
     * default instance reports every field as absent.
     */
    private void initFields() {
        this.timestamp_ = 0;
        this.duration_ = 0;
        this.active_ = false;
        this.visible_ = false;
    }

    public boolean hasTimestamp() {
        return (this.bitField0_ & 1) == 1;
    }

    public long getTimestamp() {
        return this.timestamp_;
    }

    public boolean hasDuration() {
        return (this.bitField0_ & 2) == 2;
    }

    public long getDuration() {
        return this.duration_;
    }

    public boolean hasActive() {
        return (this.bitField0_ & 4) == 4;
    }

    public boolean getActive() {
        return this.active_;
    }

    public boolean hasVisible() {
        return (this.bitField0_ & 8) == 8;
    }

    public boolean getVisible() {
        return this.visible_;
    }

    /**
     * The names the meeting screens read, over the fields in the meaning sdk/UserVideoTile gives
     * them: timestamp is the audio type (0 device audio, 2 none), active is muted (both tiles draw
     * the audio-off icon for it), visible is talking. Duration has no reader.
     */
    public long getAudioType() { return getTimestamp(); }

    public boolean isMuted() { return getActive(); }

    public boolean isTalking() { return getVisible(); }

    // All four fields are required; the result is cached after the first check.
    public final boolean isInitialized() {
        // Fields are checked in field-number order, and the check stops at the first absent one.
        // Example: a message parsed from bytes that carried only fields 1 and 2 fails at hasActive
        // and stores 0, and later calls return false without checking again.
        byte isInitialized = this.memoizedIsInitialized;
        if (isInitialized == (byte) -1) {
            if (!hasTimestamp()) {
                this.memoizedIsInitialized = (byte) 0;
                return false;
            } else if (!hasDuration()) {
                this.memoizedIsInitialized = (byte) 0;
                return false;
            } else if (!hasActive()) {
                this.memoizedIsInitialized = (byte) 0;
                return false;
            } else if (hasVisible()) {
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
        // Each present field costs one tag byte plus its value: an int64 is a varint of 1 to 10
        // bytes (negative values take 10), and a bool takes 1. Example: all four fields set, with
        // timestamp 0, duration 1000, and active and visible true, gives 2 + 3 + 2 + 2 = 9 bytes.
        int size = this.memoizedSerializedSize;
        if (size != -1) {
            return size;
        }
        size = 0;
        if ((this.bitField0_ & 1) == 1) {
            size = 0 + CodedOutputStream.computeInt64Size(1, this.timestamp_);
        }
        if ((this.bitField0_ & 2) == 2) {
            size += CodedOutputStream.computeInt64Size(2, this.duration_);
        }
        if ((this.bitField0_ & 4) == 4) {
            size += CodedOutputStream.computeBoolSize(3, this.active_);
        }
        if ((this.bitField0_ & 8) == 8) {
            size += CodedOutputStream.computeBoolSize(4, this.visible_);
        }
        this.memoizedSerializedSize = size;
        return size;
    }

    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
        // The returned size is not used here; the call only fills memoizedSerializedSize. Fields
        // are then written in field-number order, each only when its presence bit is set.
        getSerializedSize();
        if ((this.bitField0_ & 1) == 1) {
            output.writeInt64(1, this.timestamp_);
        }
        if ((this.bitField0_ & 2) == 2) {
            output.writeInt64(2, this.duration_);
        }
        if ((this.bitField0_ & 4) == 4) {
            output.writeBool(3, this.active_);
        }
        if ((this.bitField0_ & 8) == 8) {
            output.writeBool(4, this.visible_);
        }
    }

    public static Builder newBuilder() {
        return Builder.create();
    }

    /**
     * Throws InvalidProtocolBufferException both for malformed bytes and for well-formed bytes
     * that lack any of the four fields; empty input yields a message with no fields and so also
     * throws.
     */
    public static AudioState parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return newBuilder().mergeFrom(data).buildParsed();
    }

    /**
     * Mutable staging area with its own copy of the fields and presence bits. One builder can
     * produce several messages, because buildPartial copies the values and does not reset the
     * builder.
     */
    public static final class Builder extends GeneratedMessageLite.Builder<AudioState, Builder> implements AudioStateOrBuilder {
        private int bitField0_;
        private long timestamp_;
        private long duration_;
        private boolean active_;
        private boolean visible_;

        private Builder() {
            maybeForceBuilderInitialization();
        }

        /**
         * Called by parseFrom; a missing required field is turned into
         * InvalidProtocolBufferException, so the parse path throws that single checked type for
         * both malformed and incomplete input.
         */
        private AudioState buildParsed() throws InvalidProtocolBufferException {
            AudioState result = buildPartial();
            if (!result.isInitialized()) {
                throw newUninitializedMessageException(result).asInvalidProtocolBufferException();
            }
            return result;
        }

        private static Builder create() {
            return new Builder();
        }

        public AudioState getDefaultInstanceForType() { return DEFAULT_INSTANCE; }

        /**
         * Builds a throwaway message on each call, so every check costs an allocation and never
         * reuses the cached result of an earlier message.
         */
        public boolean isInitialized() { return buildPartial().isInitialized(); }

        /** Like buildParsed, but a missing required field throws UninitializedMessageException. */
        public AudioState build() {
            AudioState result = buildPartial();
            if (!result.isInitialized()) {
                throw newUninitializedMessageException(result);
            }
            return result;
        }

        private void maybeForceBuilderInitialization() {
        }

        /**
         * Setters mark the field present even when the value equals the default, so
         * setTimestamp(0) still counts toward isInitialized and is encoded.
         */
        public Builder setTimestamp(long timestamp) {
            this.bitField0_ |= 1;
            this.timestamp_ = timestamp;
            return this;
        }

        public Builder mergeFrom(AudioState other) {
            // The default instance has no presence bits, so merging it would change nothing; this
            // identity check only skips the work. Fields absent in other leave this builder's
            // values and bits as they were.
            if (other == AudioState.getDefaultInstance()) {
                return this;
            }
            if (other.hasTimestamp()) {
                setTimestamp(other.getTimestamp());
            }
            if (other.hasDuration()) {
                setDuration(other.getDuration());
            }
            if (other.hasActive()) {
                setActive(other.getActive());
            }
            if (other.hasVisible()) {
                setVisible(other.getVisible());
            }
            return this;
        }

        @Override
        public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            while (true) {
                // A tag packs the field number and wire type as (number << 3) | type. Every field
                // here is a varint (type 0), so field n arrives as tag n * 8; for example, active
                // (field 3) arrives as 24.
                int tag = input.readTag();
                switch (tag) {
                    // A tag of 0 marks the end of the input.
                    case 0:
                        return this;
                    case 8:
                        // A field that appears more than once is overwritten each time, so the
                        // last occurrence wins.
                        this.bitField0_ |= 1;
                        this.timestamp_ = input.readInt64();
                        break;
                    case 16:
                        this.bitField0_ |= 2;
                        this.duration_ = input.readInt64();
                        break;
                    case 24:
                        this.bitField0_ |= 4;
                        this.active_ = input.readBool();
                        break;
                    case 32:
                        this.bitField0_ |= 8;
                        this.visible_ = input.readBool();
                        break;
                    default:
                        // Any other tag is skipped and leaves its presence bit clear; this
                        // includes a known field number sent with another wire type, such as tag
                        // 10 for field 1. skipField returns false at an end-group tag, which ends
                        // the merge here.
                        if (!input.skipField(tag)) {
                            return this;
                        }
                        break;
                }
            }
        }

        public Builder setActive(boolean active) {
            this.bitField0_ |= 4;
            this.active_ = active;
            return this;
        }

        /**
         * Copies every value but carries over only the set bits, and makes no required-field
         * check, so the result may be incomplete. Only primitives are copied, so later setter
         * calls do not affect a message already built.
         */
        public AudioState buildPartial() {
            AudioState result = new AudioState(this);
            int fromBitField0_ = this.bitField0_;
            int toBitField0_ = 0;
            if ((fromBitField0_ & 1) == 1) {
                toBitField0_ |= 1;
            }
            result.timestamp_ = this.timestamp_;
            if ((fromBitField0_ & 2) == 2) {
                toBitField0_ |= 2;
            }
            result.duration_ = this.duration_;
            if ((fromBitField0_ & 4) == 4) {
                toBitField0_ |= 4;
            }
            result.active_ = this.active_;
            if ((fromBitField0_ & 8) == 8) {
                toBitField0_ |= 8;
            }
            result.visible_ = this.visible_;
            result.bitField0_ = toBitField0_;
            return result;
        }

        public Builder setDuration(long duration) {
            this.bitField0_ |= 2;
            this.duration_ = duration;
            return this;
        }

        public Builder setVisible(boolean visible) {
            this.bitField0_ |= 8;
            this.visible_ = visible;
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
        // Built with no presence bits; both mergeFrom(AudioState) and parse results are compared
        // against this exact object.
        DEFAULT_INSTANCE = new AudioState(true);
        DEFAULT_INSTANCE.initFields();
    }
}
