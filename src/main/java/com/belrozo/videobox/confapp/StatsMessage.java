/*
 * Defines an immutable Protocol Buffers lite message with five required fields (label and url
 * strings plus startTime, endTime and duration as int64 values) and its builder. Setters or the
 * stream mergeFrom fill a StatsMessageBuilder's values and presence bits. buildPartial copies them
 * into a new StatsMessage, and build or parseFrom reject the result unless all five bits are set.
 * String fields switch between String and UTF-8 ByteString on demand, and the initialization check
 * and serialized size are each computed once and cached.
 */
package com.belrozo.videobox.confapp;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import java.io.IOException;

public final class StatsMessage extends GeneratedMessageLite implements StatsMessageOrBuilder {
  /**
   * -1 until isInitialized first runs; after that, 1 when all five presence bits are set and 0
   * otherwise.
   */
  private byte memoizedIsInitialized = -1;
  /**
   * -1 marks the size as not yet computed, which no real size can equal.
   */
  private int memoizedSerializedSize = -1;

  // Use StatsMessage.newBuilder() to construct.
  private StatsMessage(StatsMessageBuilder builder) {
    super(builder);
  }
  /**
   * Used only for DEFAULT_INSTANCE; the fields stay null until the static block calls initFields.
   */
  private StatsMessage(boolean noInit) {}

  private static final StatsMessage DEFAULT_INSTANCE;
  /**
   * The shared instance has no bits set, so it is never initialized and serializes to zero bytes.
   */
  public static StatsMessage getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }
  public StatsMessage getDefaultInstanceForType() { return DEFAULT_INSTANCE; }
  public StatsMessageBuilder newBuilderForType() { return newBuilder(); }
  public StatsMessageBuilder toBuilder() { return newBuilder().mergeFrom(this); }

  /**
   * buildParsed() throws rather than return a message that lacks any of the five required fields.
   */
  public static StatsMessage parseFrom(byte[] data)
      throws InvalidProtocolBufferException {
    // Parsing fills the builder through the stream mergeFrom below; buildParsed then turns a
    // missing required field into InvalidProtocolBufferException.
    AbstractMessageLite.Builder<?> builder = newBuilder();
    builder.mergeFrom(data);
    return ((StatsMessageBuilder) builder).buildParsed();
  }

  /**
   * Presence bits, set only by buildPartial and fixed afterwards.
   */
  private int bits;
  // required string label = 1;
  private Object label;
  /**
   * <code>required string label = 1;</code>
   */
  public boolean hasLabel() {
    // label uses bit 0x01, and each later field doubles it, up to duration at 0x10 for field 5.
    return ((bits & 0x00000001) == 0x00000001);
  }
  /**
   * <code>required string label = 1;</code>
   */
  public String getLabel() {
    Object ref = label;
    if (ref instanceof String) {
      return (String) ref;
    } else {
      ByteString bs = 
          (ByteString) ref;
      // For malformed bytes the decoded text has replacement characters, so label stays a
      // ByteString to keep the original bytes for serialization.
      String s = bs.toStringUtf8();
      // Cache the decoded string only when the bytes are valid UTF-8.
      if (Internal.isValidUtf8(bs)) {
        label = s;
      }
      return s;
    }
  }
  /**
   * <code>required string label = 1;</code>
   */
  private ByteString
      getLabelBytes() {
    // Stores the UTF-8 encoding back in label, so size computation and writeTo encode it only
    // once.
    Object ref = label;
    if (ref instanceof String) {
      ByteString b = 
          ByteString.copyFromUtf8(
              (String) ref);
      label = b;
      return b;
    } else {
      return (ByteString) ref;
    }
  }

  // required startTime = 2;
  private long startTime;
  /**
   * <code>required startTime = 2;</code>
   */
  public boolean hasStartTime() {
    return ((bits & 0x00000002) == 0x00000002);
  }
  /**
   * <code>required startTime = 2;</code>
   */
  public long getStartTime() {
    return startTime;
  }

  // required endTime = 3;
  private long endTime;
  /**
   * <code>required endTime = 3;</code>
   */
  public boolean hasEndTime() {
    return ((bits & 0x00000004) == 0x00000004);
  }
  /**
   * <code>required endTime = 3;</code>
   */
  public long getEndTime() {
    return endTime;
  }

  // required string url = 4;
  private Object url;
  /**
   * <code>required string url = 4;</code>
   */
  public boolean hasUrl() {
    return ((bits & 0x00000008) == 0x00000008);
  }
  /**
   * <code>required string url = 4;</code>
   */
  public String getUrl() {
    Object ref = url;
    if (ref instanceof String) {
      return (String) ref;
    } else {
      ByteString bs = 
          (ByteString) ref;
      String s = bs.toStringUtf8();
      if (Internal.isValidUtf8(bs)) {
        url = s;
      }
      return s;
    }
  }
  /**
   * <code>required string url = 4;</code>
   */
  private ByteString
      getUrlBytes() {
    Object ref = url;
    if (ref instanceof String) {
      ByteString b = 
          ByteString.copyFromUtf8(
              (String) ref);
      url = b;
      return b;
    } else {
      return (ByteString) ref;
    }
  }

  // required duration = 5;
  private long duration;
  /**
   * <code>required duration = 5;</code>
   */
  public boolean hasDuration() {
    return ((bits & 0x00000010) == 0x00000010);
  }
  /**
   * <code>required duration = 5;</code>
   */
  public long getDuration() {
    // Returns 0 when the field is unset; hasDuration separates that from an explicit 0.
    return duration;
  }

  /**
   * Default values returned by the default instance's getters; they match the builder's initial
   * field values.
   */
  private void initFields() {
    label = "";
    startTime = 0L;
    endTime = 0L;
    url = "";
    duration = 0L;
  }
  /**
   * Example: a message with label, startTime, endTime and url set but no duration passes four
   * checks, caches 0 and returns false.
   */
  public final boolean isInitialized() {
    byte isInitialized = memoizedIsInitialized;
    if (isInitialized == 1) return true;
    if (isInitialized == 0) return false;

    if (!hasLabel()) {
      memoizedIsInitialized = 0;
      return false;
    }
    if (!hasStartTime()) {
      memoizedIsInitialized = 0;
      return false;
    }
    if (!hasEndTime()) {
      memoizedIsInitialized = 0;
      return false;
    }
    if (!hasUrl()) {
      memoizedIsInitialized = 0;
      return false;
    }
    if (!hasDuration()) {
      memoizedIsInitialized = 0;
      return false;
    }
    memoizedIsInitialized = 1;
    return true;
  }

  // Writes every set field to the output stream.
  @Override
  public void writeTo(CodedOutputStream output)
                      throws IOException {
    // The call fills the size cache and converts set string fields to ByteString, so the writes
    // below reuse those encodings.
    getSerializedSize();
    if (((bits & 0x00000001) == 0x00000001)) {
      output.writeBytes(1, getLabelBytes());
    }
    if (((bits & 0x00000002) == 0x00000002)) {
      output.writeInt64(2, startTime);
    }
    if (((bits & 0x00000004) == 0x00000004)) {
      output.writeInt64(3, endTime);
    }
    if (((bits & 0x00000008) == 0x00000008)) {
      output.writeBytes(4, getUrlBytes());
    }
    if (((bits & 0x00000010) == 0x00000010)) {
      // Written as a varint under field 5, tag 40.
      output.writeInt64(5, duration);
    }
  }

  // Serialized size in bytes, computed once and memoized.
  @Override
  public int getSerializedSize() {
    // Example: label "ab" (1 + 1 + 2 = 4), startTime 5 (2), endTime 300 (1 + 2 = 3), url "x" (3)
    // and duration 0 (2) give 14 bytes.
    int size = memoizedSerializedSize;
    if (size != -1) return size;

    size = 0;
    if (((bits & 0x00000001) == 0x00000001)) {
      size += CodedOutputStream
        .computeBytesSize(1, getLabelBytes());
    }
    if (((bits & 0x00000002) == 0x00000002)) {
      size += CodedOutputStream
        .computeInt64Size(2, startTime);
    }
    if (((bits & 0x00000004) == 0x00000004)) {
      size += CodedOutputStream
        .computeInt64Size(3, endTime);
    }
    if (((bits & 0x00000008) == 0x00000008)) {
      size += CodedOutputStream
        .computeBytesSize(4, getUrlBytes());
    }
    if (((bits & 0x00000010) == 0x00000010)) {
      size += CodedOutputStream
        .computeInt64Size(5, duration);
    }
    memoizedSerializedSize = size;
    return size;
  }

  public static StatsMessageBuilder newBuilder() { return StatsMessageBuilder.create(); }

  /**
   * Holds pending values and presence bits; each buildPartial copies them into a new message, so
   * later changes do not touch messages already built.
   */
  public static final class StatsMessageBuilder extends
      GeneratedMessageLite.Builder<StatsMessage, StatsMessageBuilder>
      implements StatsMessageOrBuilder {
    // Construct using StatsMessage.newBuilder()
    private StatsMessageBuilder() {
      maybeForceBuilderInitialization();
    }

    private void maybeForceBuilderInitialization() {
    }
    private static StatsMessageBuilder create() {
      return new StatsMessageBuilder();
    }
    public StatsMessage getDefaultInstanceForType() { return DEFAULT_INSTANCE; }
    /**
     * Each call builds a throwaway message just to run its check.
     */
    public boolean isInitialized() { return buildPartial().isInitialized(); }
    // Like buildParsed(), but a missing required field throws UninitializedMessageException.
    public StatsMessage build() {
      StatsMessage result = buildPartial();
      if (!result.isInitialized()) {
        throw newUninitializedMessageException(result);
      }
      return result;
    }

    @Override
    public StatsMessageBuilder clone() {
      // Only fields with presence bits reach the copy, through mergeFrom.
      return create().mergeFrom(buildPartial());
    }

    private StatsMessage buildParsed() throws InvalidProtocolBufferException {
      // Reached only from parseFrom, so parse failures and missing required fields both surface as
      // InvalidProtocolBufferException.
      StatsMessage result = buildPartial();
      if (!result.isInitialized()) {
        throw newUninitializedMessageException(result).asInvalidProtocolBufferException();
      }
      return result;
    }

    public StatsMessage buildPartial() {
      // Skips the required-field check; all five values are copied, and only the set bits are
      // copied into the message's bits.
      StatsMessage result = new StatsMessage(this);
      int from_bits = bits;
      int to_bits = 0;
      if (((from_bits & 0x00000001) == 0x00000001)) {
        to_bits |= 0x00000001;
      }
      result.label = label;
      if (((from_bits & 0x00000002) == 0x00000002)) {
        to_bits |= 0x00000002;
      }
      result.startTime = startTime;
      if (((from_bits & 0x00000004) == 0x00000004)) {
        to_bits |= 0x00000004;
      }
      result.endTime = endTime;
      if (((from_bits & 0x00000008) == 0x00000008)) {
        to_bits |= 0x00000008;
      }
      result.url = url;
      if (((from_bits & 0x00000010) == 0x00000010)) {
        to_bits |= 0x00000010;
      }
      result.duration = duration;
      // Assigned after the values so the has-methods match the builder's state at this call.
      result.bits = to_bits;
      return result;
    }

    public StatsMessageBuilder mergeFrom(StatsMessage other) {
      // The default instance has no bits set, so returning early gives the same result as a full
      // merge.
      if (other == StatsMessage.getDefaultInstance()) return this;
      // Only fields set in other overwrite the builder; getLabel hands over decoded text rather
      // than the raw bytes.
      if (other.hasLabel()) {
        setLabel(other.getLabel());
      }
      if (other.hasStartTime()) {
        setStartTime(other.getStartTime());
      }
      if (other.hasEndTime()) {
        setEndTime(other.getEndTime());
      }
      if (other.hasUrl()) {
        setUrl(other.getUrl());
      }
      if (other.hasDuration()) {
        setDuration(other.getDuration());
      }
      return this;
    }

    public StatsMessageBuilder mergeFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry) throws IOException {
      while (true) {
        // Tags combine field number and wire type: 10 is (1 << 3 | 2) for label, and 24 is (3 << 3
        // | 0) for endTime.
        int tag = input.readTag();
        switch (tag) {
          // Tag 0 marks the end of the input.
          case 0:
            return this;
          default: {
            // Unrecognized tags are skipped and dropped; an end-group tag makes skipField return
            // false and ends the read.
            if (!input.skipField(tag)) {
              return this;
            }
            break;
          }
          case 10: {
            bits |= 0x00000001;
            label = input.readBytes();
            break;
          }
          case 16: {
            bits |= 0x00000002;
            startTime = input.readInt64();
            break;
          }
          case 24: {
            bits |= 0x00000004;
            endTime = input.readInt64();
            break;
          }
          case 34: {
            bits |= 0x00000008;
            url = input.readBytes();
            break;
          }
          // 40 is field 5 as a varint (5 << 3 | 0), which is duration in this message.
          case 40: {
            bits |= 0x00000010;
            duration = input.readInt64();
            break;
          }
        }
      }
    }

    /**
     * Only ever ORed into by the setters and the stream mergeFrom; nothing in the builder clears a
     * bit.
     */
    private int bits;

    // required string label = 1;
    private Object label = "";
    /**
     * <code>required string label = 1;</code>
     */
    public StatsMessageBuilder setLabel(
        String value) {
      // Null is rejected before any state changes, leaving the builder unchanged on failure.
      if (value == null) {
    throw new NullPointerException();
  }
  bits |= 0x00000001;
      label = value;
      
      return this;
    }

    // required startTime = 2;
    private long startTime ;
    /**
     * <code>required startTime = 2;</code>
     */
    public StatsMessageBuilder setStartTime(long value) {
      bits |= 0x00000002;
      startTime = value;
      
      return this;
    }

    // required endTime = 3;
    private long endTime ;
    /**
     * <code>required endTime = 3;</code>
     */
    public StatsMessageBuilder setEndTime(long value) {
      bits |= 0x00000004;
      endTime = value;
      
      return this;
    }

    // required string url = 4;
    private Object url = "";
    /**
     * <code>required string url = 4;</code>
     */
    public StatsMessageBuilder setUrl(
        String value) {
      if (value == null) {
    throw new NullPointerException();
  }
  bits |= 0x00000008;
      url = value;
      
      return this;
    }

    // required duration = 5;
    private long duration ;
    /**
     * <code>required duration = 5;</code>
     */
    public StatsMessageBuilder setDuration(long value) {
      // Any long is accepted, and setting 0 still marks duration present.
      bits |= 0x00000010;
      duration = value;
      
      return this;
    }
  }

  static {
    // Created once when the class loads and shared by every getDefaultInstance caller.
    DEFAULT_INSTANCE = new StatsMessage(true);
    DEFAULT_INSTANCE.initFields();
  }
}
