/*
 * Defines an immutable Protocol Buffers lite message with eight required fields (four strings,
 * three int64 values and a bool) and the builder that creates it. Callers fill a
 * QueryMessageBuilder through its setters, or pass bytes to parseFrom, which feeds the
 * tag-dispatching stream mergeFrom. buildPartial then copies the builder's values and presence
 * bits into a new QueryMessage. Presence is tracked per field in a bit mask, and isInitialized
 * needs all eight bits, so build and parseFrom reject incomplete input. String fields hold either
 * a String or its UTF-8 ByteString and switch lazily as getters, size computation and writeTo ask
 * for one or the other, while the initialization check and serialized size are computed once and
 * cached.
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

public final class QueryMessage extends GeneratedMessageLite implements QueryMessageOrBuilder {
  /**
   * Tri-state cache for isInitialized: -1 means not yet computed, 0 means a required field is
   * missing, and 1 means all eight are present.
   */
  private byte memoizedIsInitialized = -1;
  /**
   * -1 means not yet computed; a real size is never negative, so the sentinel cannot collide with
   * one.
   */
  private int memoizedSerializedSize = -1;

  // Use QueryMessage.newBuilder() to construct.
  private QueryMessage(QueryMessageBuilder builder) {
    super(builder);
  }
  /**
   * Leaves every field null and bits zero. Only the static block uses it, and it calls initFields
   * right after, so the default instance's getters return empty strings, zeros and false instead
   * of null.
   */
  private QueryMessage(boolean noInit) {}

  /**
   * Has no presence bits set, so it fails isInitialized and serializes to zero bytes; mergeFrom
   * compares against it by identity.
   */
  private static final QueryMessage DEFAULT_INSTANCE;
  public static QueryMessage getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }
  public QueryMessage getDefaultInstanceForType() { return DEFAULT_INSTANCE; }
  public QueryMessageBuilder newBuilderForType() { return newBuilder(); }
  /**
   * Only fields whose presence bit is set are carried into the new builder; the others keep the
   * builder's own initial values, which match initFields.
   */
  public QueryMessageBuilder toBuilder() { return newBuilder().mergeFrom(this); }

  /**
   * buildParsed() throws rather than return a message that lacks any of the eight required fields.
   */
  public static QueryMessage parseFrom(byte[] data)
      throws InvalidProtocolBufferException {
    // The library's mergeFrom(byte[]) reads the array through the CodedInputStream overload of
    // mergeFrom below, so malformed wire data throws InvalidProtocolBufferException before
    // buildParsed runs.
    AbstractMessageLite.Builder<?> builder = newBuilder();
    builder.mergeFrom(data);
    // The cast holds because newBuilder always returns a QueryMessageBuilder; the variable has the
    // library base type only so the byte-array mergeFrom can be called.
    return ((QueryMessageBuilder) builder).buildParsed();
  }

  /**
   * Presence bits for the message. Only buildPartial assigns them, and nothing changes them
   * afterwards, which keeps the memoized size and initialization results valid.
   */
  private int bits;
  // required string title = 1;
  private Object title;
  /**
   * <code>required string title = 1;</code>
   */
  public boolean hasTitle() {
    // Field number n uses bit 1 << (n - 1): title is 0x01, startTime is 0x02, and so on up to
    // enabled at 0x80. A field counts as present once it is set, even to an empty string or zero.
    return ((bits & 0x00000001) == 0x00000001);
  }
  /**
   * <code>required string title = 1;</code>
   */
  public String getTitle() {
    // title holds a String after a setter or a decode, and a ByteString after parsing or after a
    // call to getTitleBytes; the returned text is the same either way.
    Object ref = title;
    if (ref instanceof String) {
      return (String) ref;
    } else {
      ByteString bs = 
          (ByteString) ref;
      // toStringUtf8 puts replacement characters in place of malformed sequences. For invalid
      // bytes the field therefore stays a ByteString, and getTitleBytes and writeTo still emit the
      // original bytes.
      String s = bs.toStringUtf8();
      // Cache the decoded string only when the bytes are valid UTF-8.
      if (Internal.isValidUtf8(bs)) {
        title = s;
      }
      return s;
    }
  }
  /**
   * <code>required string title = 1;</code>
   */
  private ByteString
      getTitleBytes() {
    // Encodes a String once and stores the ByteString back in the field, so getSerializedSize and
    // writeTo share one encoding; a later getTitle decodes it again.
    Object ref = title;
    if (ref instanceof String) {
      ByteString b = 
          ByteString.copyFromUtf8(
              (String) ref);
      title = b;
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
    // Returns 0 when the field was never set; only hasStartTime tells an explicit 0 apart from an
    // absent value.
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
    // Same String and ByteString switching as getTitle, applied to url.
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
    // Stores the encoding back in url the same way getTitleBytes does; getSerializedSize and
    // writeTo both call it.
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

  // required string description = 5;
  private Object description;
  /**
   * <code>required string description = 5;</code>
   */
  public boolean hasDescription() {
    return ((bits & 0x00000010) == 0x00000010);
  }
  /**
   * <code>required string description = 5;</code>
   */
  public String getDescription() {
    Object ref = description;
    if (ref instanceof String) {
      return (String) ref;
    } else {
      ByteString bs = 
          (ByteString) ref;
      String s = bs.toStringUtf8();
      if (Internal.isValidUtf8(bs)) {
        description = s;
      }
      return s;
    }
  }
  /**
   * <code>required string description = 5;</code>
   */
  private ByteString
      getDescriptionBytes() {
    Object ref = description;
    if (ref instanceof String) {
      ByteString b = 
          ByteString.copyFromUtf8(
              (String) ref);
      description = b;
      return b;
    } else {
      return (ByteString) ref;
    }
  }

  // required duration = 6;
  private long duration;
  /**
   * <code>required duration = 6;</code>
   */
  public boolean hasDuration() {
    return ((bits & 0x00000020) == 0x00000020);
  }
  /**
   * <code>required duration = 6;</code>
   */
  public long getDuration() {
    return duration;
  }

  // required string note = 7;
  private Object note;
  /**
   * <code>required string note = 7;</code>
   */
  public boolean hasNote() {
    return ((bits & 0x00000040) == 0x00000040);
  }
  /**
   * <code>required string note = 7;</code>
   */
  public String getNote() {
    Object ref = note;
    if (ref instanceof String) {
      return (String) ref;
    } else {
      ByteString bs = 
          (ByteString) ref;
      String s = bs.toStringUtf8();
      if (Internal.isValidUtf8(bs)) {
        note = s;
      }
      return s;
    }
  }
  /**
   * <code>required string note = 7;</code>
   */
  private ByteString
      getNoteBytes() {
    Object ref = note;
    if (ref instanceof String) {
      ByteString b = 
          ByteString.copyFromUtf8(
              (String) ref);
      note = b;
      return b;
    } else {
      return (ByteString) ref;
    }
  }

  // required bool enabled = 8;
  private boolean enabled;
  /**
   * <code>required bool enabled = 8;</code>
   */
  public boolean hasEnabled() {
    return ((bits & 0x00000080) == 0x00000080);
  }
  /**
   * <code>required bool enabled = 8;</code>
   */
  public boolean getEnabled() {
    // Returns false both when the field was set to false and when it was never set; hasEnabled
    // separates the two cases.
    return enabled;
  }

  /**
   * Sets the values that getters return for unset fields. Only DEFAULT_INSTANCE uses it; built
   * messages take the builder's values, whose initializers hold the same defaults.
   */
  private void initFields() {
    title = "";
    startTime = 0L;
    endTime = 0L;
    url = "";
    description = "";
    duration = 0L;
    note = "";
    enabled = false;
  }
  /**
   * A built message never changes its bits, so the answer is computed once and cached. Example: a
   * message parsed with every field except note passes the first six checks, stores 0 and returns
   * false.
   */
  public final boolean isInitialized() {
    byte isInitialized = memoizedIsInitialized;
    if (isInitialized == 1) return true;
    if (isInitialized == 0) return false;

    // Checks run in field-number order and stop at the first missing field; the order decides only
    // which check ends the scan, not the result.
    if (!hasTitle()) {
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
    if (!hasDescription()) {
      memoizedIsInitialized = 0;
      return false;
    }
    if (!hasDuration()) {
      memoizedIsInitialized = 0;
      return false;
    }
    if (!hasNote()) {
      memoizedIsInitialized = 0;
      return false;
    }
    if (!hasEnabled()) {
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
    // The result is unused. The call memoizes the size and, through the Bytes getters, replaces
    // each set string field's String with its UTF-8 ByteString, which the writes below then reuse.
    getSerializedSize();
    // Fields are written in ascending field-number order and only when their bit is set. An unset
    // field is left out, but a field set to an empty string or zero is still written.
    if (((bits & 0x00000001) == 0x00000001)) {
      output.writeBytes(1, getTitleBytes());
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
      output.writeBytes(5, getDescriptionBytes());
    }
    if (((bits & 0x00000020) == 0x00000020)) {
      output.writeInt64(6, duration);
    }
    if (((bits & 0x00000040) == 0x00000040)) {
      output.writeBytes(7, getNoteBytes());
    }
    if (((bits & 0x00000080) == 0x00000080)) {
      output.writeBool(8, enabled);
    }
  }

  // Serialized size in bytes, computed once and memoized.
  @Override
  public int getSerializedSize() {
    // The cache stays valid because values and bits are fixed after buildPartial; only the
    // in-memory form of the string fields changes, not their encoded bytes.
    int size = memoizedSerializedSize;
    if (size != -1) return size;

    size = 0;
    if (((bits & 0x00000001) == 0x00000001)) {
      // Each bytes field costs a one-byte tag, a varint length and the bytes themselves: a title
      // of "abc" gives 1 + 1 + 3 = 5.
      size += CodedOutputStream
        .computeBytesSize(1, getTitleBytes());
    }
    if (((bits & 0x00000002) == 0x00000002)) {
      // int64 values are written as varints of their 64-bit two's-complement form. The value 1000
      // takes 2 bytes, so 3 with the tag, while any negative value takes 10 bytes, so 11 in all.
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
        .computeBytesSize(5, getDescriptionBytes());
    }
    if (((bits & 0x00000020) == 0x00000020)) {
      size += CodedOutputStream
        .computeInt64Size(6, duration);
    }
    if (((bits & 0x00000040) == 0x00000040)) {
      size += CodedOutputStream
        .computeBytesSize(7, getNoteBytes());
    }
    if (((bits & 0x00000080) == 0x00000080)) {
      // A bool adds its tag byte plus one value byte, so it adds 2 bytes whenever enabled is set.
      size += CodedOutputStream
        .computeBoolSize(8, enabled);
    }
    memoizedSerializedSize = size;
    return size;
  }

  /**
   * Each call returns a new, independent builder with every presence bit clear.
   */
  public static QueryMessageBuilder newBuilder() { return QueryMessageBuilder.create(); }

  /**
   * Mutable staging area with its own bits and field values. Setters and stream parsing fill it,
   * and each buildPartial copies its state into a new message, so the builder can keep changing
   * without affecting messages already built.
   */
  public static final class QueryMessageBuilder extends
      GeneratedMessageLite.Builder<QueryMessage, QueryMessageBuilder>
      implements QueryMessageOrBuilder {
    // Construct using QueryMessage.newBuilder()
    private QueryMessageBuilder() {
      // The called method has an empty body, so construction only runs the field initializers
      // below.
      maybeForceBuilderInitialization();
    }

    private void maybeForceBuilderInitialization() {
    }
    private static QueryMessageBuilder create() {
      return new QueryMessageBuilder();
    }
    public QueryMessage getDefaultInstanceForType() { return DEFAULT_INSTANCE; }
    /**
     * Builds a throwaway message on every call just to run its check, so each call allocates.
     */
    public boolean isInitialized() { return buildPartial().isInitialized(); }
    // Like buildParsed(), but a missing required field throws UninitializedMessageException.
    public QueryMessage build() {
      QueryMessage result = buildPartial();
      if (!result.isInitialized()) {
        throw newUninitializedMessageException(result);
      }
      return result;
    }

    @Override
    public QueryMessageBuilder clone() {
      // Copies the builder by taking a snapshot and merging it into a fresh builder; only fields
      // with presence bits are set in the copy.
      return create().mergeFrom(buildPartial());
    }

    private QueryMessage buildParsed() throws InvalidProtocolBufferException {
      // Used only by parseFrom. Converting the exception lets parseFrom report a missing required
      // field with the same InvalidProtocolBufferException type it uses for malformed bytes.
      QueryMessage result = buildPartial();
      if (!result.isInitialized()) {
        throw newUninitializedMessageException(result).asInvalidProtocolBufferException();
      }
      return result;
    }

    public QueryMessage buildPartial() {
      // Never checks required fields, so it can return an incomplete message; build and
      // buildParsed add that check.
      QueryMessage result = new QueryMessage(this);
      // Each builder bit is copied to the same position in the message bits; values are copied
      // whether or not their bit is set.
      int from_bits = bits;
      int to_bits = 0;
      if (((from_bits & 0x00000001) == 0x00000001)) {
        to_bits |= 0x00000001;
      }
      // Assigns the same String or ByteString reference. Both types are immutable, so later setter
      // calls on the builder replace the reference and do not alter this message's value.
      result.title = title;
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
      result.description = description;
      if (((from_bits & 0x00000020) == 0x00000020)) {
        to_bits |= 0x00000020;
      }
      result.duration = duration;
      if (((from_bits & 0x00000040) == 0x00000040)) {
        to_bits |= 0x00000040;
      }
      result.note = note;
      if (((from_bits & 0x00000080) == 0x00000080)) {
        to_bits |= 0x00000080;
      }
      result.enabled = enabled;
      // Set after all values are copied, so the message's has-methods report exactly the fields
      // set in the builder at this point.
      result.bits = to_bits;
      return result;
    }

    public QueryMessageBuilder mergeFrom(QueryMessage other) {
      // The default instance has no presence bits, so merging it would change nothing; the
      // identity check returns early.
      if (other == QueryMessage.getDefaultInstance()) return this;
      // Fields set in other overwrite the builder's values, and unset ones leave the builder
      // untouched. Example: a builder with title "a", merged with a message that has only url "u"
      // set, ends with title "a" and url "u".
      if (other.hasTitle()) {
        // getTitle decodes a parsed ByteString, so the builder receives a String; invalid UTF-8
        // arrives with replacement characters.
        setTitle(other.getTitle());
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
      if (other.hasDescription()) {
        setDescription(other.getDescription());
      }
      if (other.hasDuration()) {
        setDuration(other.getDuration());
      }
      if (other.hasNote()) {
        setNote(other.getNote());
      }
      if (other.hasEnabled()) {
        setEnabled(other.getEnabled());
      }
      return this;
    }

    public QueryMessageBuilder mergeFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry) throws IOException {
      // Reads tag and value pairs until the end marker; if a field appears twice, the last value
      // read is kept.
      while (true) {
        // A tag is (field number << 3) | wire type. For example, 10 is field 1 length-delimited (1
        // << 3 | 2), and 16 is field 2 as a varint (2 << 3 | 0).
        int tag = input.readTag();
        switch (tag) {
          // Tag 0 marks the end of the input.
          case 0:
            return this;
          default: {
            // Unknown tags, and known field numbers with an unexpected wire type, are skipped and
            // not kept. skipField returns false for an end-group tag, which ends this message.
            if (!input.skipField(tag)) {
              return this;
            }
            break;
          }
          case 10: {
            bits |= 0x00000001;
            // Keeps the raw bytes; UTF-8 decoding waits until getTitle is called on the built
            // message.
            title = input.readBytes();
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
          // 34 is field 4 (4 << 3 | 2), length-delimited like every string field here.
          case 34: {
            bits |= 0x00000008;
            url = input.readBytes();
            break;
          }
          case 42: {
            bits |= 0x00000010;
            description = input.readBytes();
            break;
          }
          case 48: {
            bits |= 0x00000020;
            duration = input.readInt64();
            break;
          }
          case 58: {
            bits |= 0x00000040;
            note = input.readBytes();
            break;
          }
          // 64 is field 8 as a varint; readBool treats any nonzero varint as true.
          case 64: {
            bits |= 0x00000080;
            enabled = input.readBool();
            break;
          }
        }
      }
    }

    /**
     * Builder-side presence bits. The setters and the stream mergeFrom only OR bits in, and no
     * method here clears one.
     */
    private int bits;

    // required string title = 1;
    private Object title = "";
    /**
     * <code>required string title = 1;</code>
     */
    public QueryMessageBuilder setTitle(
        String value) {
      // A null is rejected before the bit or the value changes, so a failed call leaves the
      // builder as it was.
      if (value == null) {
    throw new NullPointerException();
  }
  bits |= 0x00000001;
      title = value;
      
      return this;
    }

    // required startTime = 2;
    private long startTime ;
    /**
     * <code>required startTime = 2;</code>
     */
    public QueryMessageBuilder setStartTime(long value) {
      // Any long is accepted, including negative values; nothing here relates startTime, endTime
      // and duration to each other.
      bits |= 0x00000002;
      startTime = value;
      
      return this;
    }

    // required endTime = 3;
    private long endTime ;
    /**
     * <code>required endTime = 3;</code>
     */
    public QueryMessageBuilder setEndTime(long value) {
      bits |= 0x00000004;
      endTime = value;
      
      return this;
    }

    // required string url = 4;
    private Object url = "";
    /**
     * <code>required string url = 4;</code>
     */
    public QueryMessageBuilder setUrl(
        String value) {
      if (value == null) {
    throw new NullPointerException();
  }
  bits |= 0x00000008;
      url = value;
      
      return this;
    }

    // required string description = 5;
    private Object description = "";
    /**
     * <code>required string description = 5;</code>
     */
    public QueryMessageBuilder setDescription(
        String value) {
      if (value == null) {
    throw new NullPointerException();
  }
  bits |= 0x00000010;
      description = value;
      
      return this;
    }

    // required duration = 6;
    private long duration ;
    /**
     * <code>required duration = 6;</code>
     */
    public QueryMessageBuilder setDuration(long value) {
      bits |= 0x00000020;
      duration = value;
      
      return this;
    }

    // required string note = 7;
    private Object note = "";
    /**
     * <code>required string note = 7;</code>
     */
    public QueryMessageBuilder setNote(
        String value) {
      if (value == null) {
    throw new NullPointerException();
  }
  bits |= 0x00000040;
      note = value;
      
      return this;
    }

    // required bool enabled = 8;
    private boolean enabled ;
    /**
     * <code>required bool enabled = 8;</code>
     */
    public QueryMessageBuilder setEnabled(boolean value) {
      // Marks the field present even for false, which isInitialized needs: a builder that never
      // calls this fails build.
      bits |= 0x00000080;
      enabled = value;
      
      return this;
    }
  }

  static {
    // Runs once when the class loads, so getDefaultInstance always returns this single shared
    // object.
    DEFAULT_INSTANCE = new QueryMessage(true);
    DEFAULT_INSTANCE.initFields();
  }
}
