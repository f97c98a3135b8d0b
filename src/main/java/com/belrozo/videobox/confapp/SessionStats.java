/*
 * Holds eight required protobuf-lite fields as an immutable message: three bools (online, joined,
 * reconnecting), three int64 counters (bytesSent, bytesReceived, packetsLost) and two int32 values
 * (frameRate, bitrate). Each field's presence is one bit in bitField0_. A Builder fills values
 * through setters, through a merge from another SessionStats, or through a merge from a wire
 * stream. buildPartial copies them into a new message, and build or buildParsed reject it unless
 * all eight bits are set; parseFrom chains the stream merge with buildParsed. The completeness
 * check and the encoded size are each computed once per message and cached, and they stay correct
 * because no code here changes a message after buildPartial returns it.
 */
package com.belrozo.videobox.confapp;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import java.io.IOException;

public final class SessionStats extends GeneratedMessageLite implements SessionStatsOrBuilder {
    /**
     * Shared empty message with no presence bits set, so it reports every field absent, fails
     * isInitialized, and encodes to 0 bytes.
     */
    private static final SessionStats DEFAULT_INSTANCE;
    private long bytesReceived_;
    private long bytesSent_;
    private int frameRate_;
    /**
     * Presence bits in field-number order, where field k uses bit value 2^(k-1): 1 online, 2
     * joined, 4 reconnecting, 8 bytesSent, 16 bytesReceived, 32 packetsLost, 64 frameRate, 128
     * bitrate. A field whose bit is clear holds its zero value and is neither encoded nor counted
     * as present.
     */
    private int bitField0_;
    private int bitrate_;
    private boolean joined_;
    /**
     * -1 means not yet checked, 0 means a required field is missing, 1 means all eight are
     * present.
     */
    private byte memoizedIsInitialized;
    /**
     * -1 until getSerializedSize first runs, then the encoded byte count.
     */
    private int memoizedSerializedSize;
    private boolean online_;
    private long packetsLost_;
    private boolean reconnecting_;

    /**
     * Called only from Builder.buildPartial, which writes the fields and presence bits straight
     * afterwards.
     */
    private SessionStats(Builder builder) {
        super(builder);
        this.memoizedIsInitialized = (byte) -1;
        this.memoizedSerializedSize = -1;
    }

    /**
     * Called only for DEFAULT_INSTANCE; the flag value is ignored.
     */
    private SessionStats(boolean noInit) {
        this.memoizedIsInitialized = (byte) -1;
        this.memoizedSerializedSize = -1;
    }

    public static SessionStats getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public SessionStats getDefaultInstanceForType() { return DEFAULT_INSTANCE; }

    public Builder newBuilderForType() { return newBuilder(); }

    /**
     * The builder receives only the fields whose presence bits are set here.
     */
    public Builder toBuilder() { return newBuilder().mergeFrom(this); }

    /**
     * Assigns the values Java already defaults to and leaves bitField0_ at 0, so the default
     * instance has no field present.
     */
    private void initFields() {
        this.online_ = false;
        this.joined_ = false;
        this.reconnecting_ = false;
        this.bytesSent_ = 0;
        this.bytesReceived_ = 0;
        this.packetsLost_ = 0;
        this.frameRate_ = 0;
        this.bitrate_ = 0;
    }

    public boolean hasOnline() {
        return (this.bitField0_ & 1) == 1;
    }

    public boolean getOnline() {
        return this.online_;
    }

    public boolean hasJoined() {
        return (this.bitField0_ & 2) == 2;
    }

    public boolean getJoined() {
        return this.joined_;
    }

    public boolean hasReconnecting() {
        return (this.bitField0_ & 4) == 4;
    }

    public boolean getReconnecting() {
        return this.reconnecting_;
    }

    public boolean hasBytesSent() {
        return (this.bitField0_ & 8) == 8;
    }

    public long getBytesSent() {
        return this.bytesSent_;
    }

    public boolean hasBytesReceived() {
        return (this.bitField0_ & 16) == 16;
    }

    public long getBytesReceived() {
        return this.bytesReceived_;
    }

    public boolean hasPacketsLost() {
        return (this.bitField0_ & 32) == 32;
    }

    public long getPacketsLost() {
        return this.packetsLost_;
    }

    public boolean hasFrameRate() {
        return (this.bitField0_ & 64) == 64;
    }

    public int getFrameRate() {
        return this.frameRate_;
    }

    public boolean hasBitrate() {
        return (this.bitField0_ & 128) == 128;
    }

    public int getBitrate() {
        return this.bitrate_;
    }

    /**
     * The names the meeting screens read, one field each: frameRate is the network level (-1
     * unknown, 0 bad, 1 normal, as sdk/UserVideoTile reads it), joined is sending video (no toast
     * in VideoRenderBase while it is on), online is having a video source, bitrate is the FECC
     * camera count. The other fields have no reader.
     */
    public int getNetworkLevel() { return getFrameRate(); }

    public boolean isSending() { return getJoined(); }

    public boolean isSource() { return getOnline(); }

    public int getFeccCameraCount() { return getBitrate(); }

    // All eight fields are required; the result is cached after the first check.
    public final boolean isInitialized() {
        // Checks run in field-number order and stop at the first absent field. Example: a message
        // missing only bitrate passes seven checks, reaches the final else and caches 0, so every
        // later call returns false at once.
        byte isInitialized = this.memoizedIsInitialized;
        if (isInitialized == (byte) -1) {
            if (!hasOnline()) {
                this.memoizedIsInitialized = (byte) 0;
                return false;
            } else if (!hasJoined()) {
                this.memoizedIsInitialized = (byte) 0;
                return false;
            } else if (!hasReconnecting()) {
                this.memoizedIsInitialized = (byte) 0;
                return false;
            } else if (!hasBytesSent()) {
                this.memoizedIsInitialized = (byte) 0;
                return false;
            } else if (!hasBytesReceived()) {
                this.memoizedIsInitialized = (byte) 0;
                return false;
            } else if (!hasPacketsLost()) {
                this.memoizedIsInitialized = (byte) 0;
                return false;
            } else if (!hasFrameRate()) {
                this.memoizedIsInitialized = (byte) 0;
                return false;
            } else if (hasBitrate()) {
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
        // Each present bool costs 2 bytes with its tag. An int64 or int32 costs one tag byte plus
        // a varint, and a negative int32 is sign-extended to the full 10 bytes. Example: all eight
        // fields set, with the bools false, the three counters 0, frameRate -1 and bitrate 2,
        // gives 3*2 + 3*2 + 11 + 2 = 25 bytes.
        int size = this.memoizedSerializedSize;
        if (size != -1) {
            return size;
        }
        size = 0;
        if ((this.bitField0_ & 1) == 1) {
            size = 0 + CodedOutputStream.computeBoolSize(1, this.online_);
        }
        if ((this.bitField0_ & 2) == 2) {
            size += CodedOutputStream.computeBoolSize(2, this.joined_);
        }
        if ((this.bitField0_ & 4) == 4) {
            size += CodedOutputStream.computeBoolSize(3, this.reconnecting_);
        }
        if ((this.bitField0_ & 8) == 8) {
            size += CodedOutputStream.computeInt64Size(4, this.bytesSent_);
        }
        if ((this.bitField0_ & 16) == 16) {
            size += CodedOutputStream.computeInt64Size(5, this.bytesReceived_);
        }
        if ((this.bitField0_ & 32) == 32) {
            size += CodedOutputStream.computeInt64Size(6, this.packetsLost_);
        }
        if ((this.bitField0_ & 64) == 64) {
            size += CodedOutputStream.computeInt32Size(7, this.frameRate_);
        }
        if ((this.bitField0_ & 128) == 128) {
            size += CodedOutputStream.computeInt32Size(8, this.bitrate_);
        }
        this.memoizedSerializedSize = size;
        return size;
    }

    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
        // The returned size is not used; the call only fills memoizedSerializedSize. Fields are
        // then written in field-number order, each only if its bit is set.
        getSerializedSize();
        if ((this.bitField0_ & 1) == 1) {
            output.writeBool(1, this.online_);
        }
        if ((this.bitField0_ & 2) == 2) {
            output.writeBool(2, this.joined_);
        }
        if ((this.bitField0_ & 4) == 4) {
            output.writeBool(3, this.reconnecting_);
        }
        if ((this.bitField0_ & 8) == 8) {
            output.writeInt64(4, this.bytesSent_);
        }
        if ((this.bitField0_ & 16) == 16) {
            output.writeInt64(5, this.bytesReceived_);
        }
        if ((this.bitField0_ & 32) == 32) {
            output.writeInt64(6, this.packetsLost_);
        }
        if ((this.bitField0_ & 64) == 64) {
            output.writeInt32(7, this.frameRate_);
        }
        if ((this.bitField0_ & 128) == 128) {
            output.writeInt32(8, this.bitrate_);
        }
    }

    public static Builder newBuilder() {
        return Builder.create();
    }

    /**
     * Throws InvalidProtocolBufferException for malformed bytes and also for well-formed bytes
     * that lack any of the eight fields, so input carrying only the counters is rejected.
     */
    public static SessionStats parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return newBuilder().mergeFrom(data).buildParsed();
    }

    /**
     * Mutable staging copy of the eight fields and their presence bits. buildPartial copies out of
     * it without resetting it, so one builder can produce several messages.
     */
    public static final class Builder extends GeneratedMessageLite.Builder<SessionStats, Builder> implements SessionStatsOrBuilder {
        private int bitField0_;
        private boolean online_;
        private boolean joined_;
        private boolean reconnecting_;
        private long bytesSent_;
        private long bytesReceived_;
        private long packetsLost_;
        private int frameRate_;
        private int bitrate_;

        private Builder() {
            maybeForceBuilderInitialization();
        }

        /**
         * Called by parseFrom; a missing field is reported as InvalidProtocolBufferException, so
         * the parse path throws one checked type for both malformed and incomplete input.
         */
        private SessionStats buildParsed() throws InvalidProtocolBufferException {
            SessionStats result = buildPartial();
            if (!result.isInitialized()) {
                throw newUninitializedMessageException(result).asInvalidProtocolBufferException();
            }
            return result;
        }

        private static Builder create() {
            return new Builder();
        }

        public SessionStats getDefaultInstanceForType() { return DEFAULT_INSTANCE; }

        /**
         * Builds a fresh message each time it is called, so the check allocates and never benefits
         * from an earlier cached result.
         */
        public boolean isInitialized() { return buildPartial().isInitialized(); }

        /** Like buildParsed, but a missing required field throws UninitializedMessageException. */
        public SessionStats build() {
            SessionStats result = buildPartial();
            if (!result.isInitialized()) {
                throw newUninitializedMessageException(result);
            }
            return result;
        }

        private void maybeForceBuilderInitialization() {
        }

        /**
         * Every setter marks its field present even for the default value, so setBitrate(0) still
         * satisfies isInitialized and is encoded.
         */
        public Builder setBitrate(int bitrate) {
            this.bitField0_ |= 128;
            this.bitrate_ = bitrate;
            return this;
        }

        public Builder setPacketsLost(long packetsLost) {
            this.bitField0_ |= 32;
            this.packetsLost_ = packetsLost;
            return this;
        }

        public Builder mergeFrom(SessionStats other) {
            // Merging the default instance would change nothing, since it has no bits set; the
            // identity test only skips the work. Fields absent in other keep this builder's
            // current values and bits.
            if (other == SessionStats.getDefaultInstance()) {
                return this;
            }
            if (other.hasOnline()) {
                setOnline(other.getOnline());
            }
            if (other.hasJoined()) {
                setJoined(other.getJoined());
            }
            if (other.hasReconnecting()) {
                setReconnecting(other.getReconnecting());
            }
            if (other.hasBytesSent()) {
                setBytesSent(other.getBytesSent());
            }
            if (other.hasBytesReceived()) {
                setBytesReceived(other.getBytesReceived());
            }
            if (other.hasPacketsLost()) {
                setPacketsLost(other.getPacketsLost());
            }
            if (other.hasFrameRate()) {
                setFrameRate(other.getFrameRate());
            }
            if (other.hasBitrate()) {
                setBitrate(other.getBitrate());
            }
            return this;
        }

        @Override
        public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            while (true) {
                // Every field is a varint (wire type 0), so field n arrives as tag (n << 3) | 0 =
                // n * 8: from 8 for online up to 64 for bitrate.
                int tag = input.readTag();
                switch (tag) {
                    // A tag of 0 marks the end of the input.
                    case 0:
                        return this;
                    case 8:
                        // A field that appears more than once is overwritten each time, so the
                        // last occurrence wins.
                        this.bitField0_ |= 1;
                        this.online_ = input.readBool();
                        break;
                    case 16:
                        this.bitField0_ |= 2;
                        this.joined_ = input.readBool();
                        break;
                    case 24:
                        this.bitField0_ |= 4;
                        this.reconnecting_ = input.readBool();
                        break;
                    case 32:
                        this.bitField0_ |= 8;
                        this.bytesSent_ = input.readInt64();
                        break;
                    case 40:
                        this.bitField0_ |= 16;
                        this.bytesReceived_ = input.readInt64();
                        break;
                    case 48:
                        this.bitField0_ |= 32;
                        this.packetsLost_ = input.readInt64();
                        break;
                    case 56:
                        this.bitField0_ |= 64;
                        // readInt32 reads a varint and keeps its low 32 bits, so an int64 sent on
                        // field 7 or 8 is truncated rather than rejected.
                        this.frameRate_ = input.readInt32();
                        break;
                    case 64:
                        this.bitField0_ |= 128;
                        this.bitrate_ = input.readInt32();
                        break;
                    default:
                        // Unknown tags, and known field numbers sent with another wire type, are
                        // skipped without setting a presence bit; skipField returns false at an
                        // end-group tag, which ends the merge.
                        if (!input.skipField(tag)) {
                            return this;
                        }
                        break;
                }
            }
        }

        public Builder setReconnecting(boolean reconnecting) {
            this.bitField0_ |= 4;
            this.reconnecting_ = reconnecting;
            return this;
        }

        /**
         * Copies all values but only the bits that are set, with no required-field check, so the
         * result may be incomplete. The copied values are primitives, so later setter calls on
         * this builder do not reach a built message.
         */
        public SessionStats buildPartial() {
            SessionStats result = new SessionStats(this);
            int fromBitField0_ = this.bitField0_;
            int toBitField0_ = 0;
            if ((fromBitField0_ & 1) == 1) {
                toBitField0_ |= 1;
            }
            result.online_ = this.online_;
            if ((fromBitField0_ & 2) == 2) {
                toBitField0_ |= 2;
            }
            result.joined_ = this.joined_;
            if ((fromBitField0_ & 4) == 4) {
                toBitField0_ |= 4;
            }
            result.reconnecting_ = this.reconnecting_;
            if ((fromBitField0_ & 8) == 8) {
                toBitField0_ |= 8;
            }
            result.bytesSent_ = this.bytesSent_;
            if ((fromBitField0_ & 16) == 16) {
                toBitField0_ |= 16;
            }
            result.bytesReceived_ = this.bytesReceived_;
            if ((fromBitField0_ & 32) == 32) {
                toBitField0_ |= 32;
            }
            result.packetsLost_ = this.packetsLost_;
            if ((fromBitField0_ & 64) == 64) {
                toBitField0_ |= 64;
            }
            result.frameRate_ = this.frameRate_;
            if ((fromBitField0_ & 128) == 128) {
                toBitField0_ |= 128;
            }
            result.bitrate_ = this.bitrate_;
            result.bitField0_ = toBitField0_;
            return result;
        }

        public Builder setFrameRate(int frameRate) {
            this.bitField0_ |= 64;
            this.frameRate_ = frameRate;
            return this;
        }

        public Builder setBytesReceived(long bytesReceived) {
            this.bitField0_ |= 16;
            this.bytesReceived_ = bytesReceived;
            return this;
        }

        public Builder setJoined(boolean joined) {
            this.bitField0_ |= 2;
            this.joined_ = joined;
            return this;
        }

        public Builder setBytesSent(long bytesSent) {
            this.bitField0_ |= 8;
            this.bytesSent_ = bytesSent;
            return this;
        }

        public Builder setOnline(boolean online) {
            this.bitField0_ |= 1;
            this.online_ = online;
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
        // Built with no presence bits; mergeFrom(SessionStats) compares against this exact object.
        DEFAULT_INSTANCE = new SessionStats(true);
        DEFAULT_INSTANCE.initFields();
    }
}
