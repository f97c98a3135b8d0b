package com.belrozo.videobox.confapp;

import java.io.IOException;

/**
 * Eight fields, all marked required. Each field has a presence bit in bits, and isInitialized()
 * needs all eight set.
 */
public final class QueryMessage extends e.a.a.f implements QueryMessageOrBuilder {
  /**
   * Three states: -1 means not yet checked, 0 means a required field is missing, 1 means all
   * present. The answer is computed once, then reused.
   */
  private byte memoizedIsInitialized = -1;
  /**
   * -1 means the size has not been computed yet; any real size is 0 or more.
   */
  private int memoizedSerializedSize = -1;

  // Use QueryMessage.newBuilder() to construct.
  private QueryMessage(QueryMessageBuilder builder) {
    super(builder);
  }
  /**
   * Used only for DEFAULT_INSTANCE; the static block then fills the defaults with initFields().
   */
  private QueryMessage(boolean noInit) {}

  private static final QueryMessage DEFAULT_INSTANCE;
  public static QueryMessage getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  /**
   * build() throws rather than return a message that lacks any of the eight required fields.
   */
  public static QueryMessage parseFrom(byte[] data)
      throws e.a.a.h {
    e.a.a.a_2.a_3 builder = newBuilder();
    builder.a(data);
    return ((QueryMessageBuilder) builder).build();
  }

  /**
   * Presence mask, with field n at bit 1 << (n - 1): title 0x01, startTime 0x02, endTime 0x04, url
   * 0x08, description 0x10, duration 0x20, note 0x40, enabled 0x80.
   */
  private int bits;
  // required string title = 1;
  private Object title;
  /**
   * <code>required string title = 1;</code>
   */
  public boolean hasTitle() {
    return ((bits & 0x00000001) == 0x00000001);
  }
  /**
   * <code>required string title = 1;</code>
   */
  public String getTitle() {
    // title holds either a String or the byte form read from input; the byte form is decoded on
    // each call until it gets cached.
    Object ref = title;
    if (ref instanceof String) {
      return (String) ref;
    } else {
      e.a.a.b_2 bs = 
          (e.a.a.b_2) ref;
      String s = bs.c();
      // Cache the decoded string only when the bytes are valid UTF-8.
      if (e.a.a.g.a(bs)) {
        title = s;
      }
      return s;
    }
  }
  /**
   * <code>required string title = 1;</code>
   */
  private e.a.a.b_2
      getTitleBytes() {
    // Replaces a cached String with the byte form, so a later getTitle() decodes it again. The
    // other string fields behave the same.
    Object ref = title;
    if (ref instanceof String) {
      e.a.a.b_2 b = 
          e.a.a.b_2.a(
              (String) ref);
      title = b;
      return b;
    } else {
      return (e.a.a.b_2) ref;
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
      e.a.a.b_2 bs = 
          (e.a.a.b_2) ref;
      String s = bs.c();
      if (e.a.a.g.a(bs)) {
        url = s;
      }
      return s;
    }
  }
  /**
   * <code>required string url = 4;</code>
   */
  private e.a.a.b_2
      getUrlBytes() {
    Object ref = url;
    if (ref instanceof String) {
      e.a.a.b_2 b = 
          e.a.a.b_2.a(
              (String) ref);
      url = b;
      return b;
    } else {
      return (e.a.a.b_2) ref;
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
      e.a.a.b_2 bs = 
          (e.a.a.b_2) ref;
      String s = bs.c();
      if (e.a.a.g.a(bs)) {
        description = s;
      }
      return s;
    }
  }
  /**
   * <code>required string description = 5;</code>
   */
  private e.a.a.b_2
      getDescriptionBytes() {
    Object ref = description;
    if (ref instanceof String) {
      e.a.a.b_2 b = 
          e.a.a.b_2.a(
              (String) ref);
      description = b;
      return b;
    } else {
      return (e.a.a.b_2) ref;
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
      e.a.a.b_2 bs = 
          (e.a.a.b_2) ref;
      String s = bs.c();
      if (e.a.a.g.a(bs)) {
        note = s;
      }
      return s;
    }
  }
  /**
   * <code>required string note = 7;</code>
   */
  private e.a.a.b_2
      getNoteBytes() {
    Object ref = note;
    if (ref instanceof String) {
      e.a.a.b_2 b = 
          e.a.a.b_2.a(
              (String) ref);
      note = b;
      return b;
    } else {
      return (e.a.a.b_2) ref;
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
    // Returns false when unset; only hasEnabled() tells an unset flag from a false one.
    return enabled;
  }

  /**
   * Strings default to "", numbers to 0 and enabled to false. Presence is decided only by the
   * bits.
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
   * Checks fields in declaration order and stops at the first missing one.
   */
  public final boolean isInitialized() {
    byte isInitialized = memoizedIsInitialized;
    if (isInitialized == 1) return true;
    if (isInitialized == 0) return false;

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
  public void a(e.a.a.d_2 output)
                      throws IOException {
    // Fills memoizedSerializedSize before any field is written.
    a();
    if (((bits & 0x00000001) == 0x00000001)) {
      output.a(1, getTitleBytes());
    }
    if (((bits & 0x00000002) == 0x00000002)) {
      output.a(2, startTime);
    }
    if (((bits & 0x00000004) == 0x00000004)) {
      output.a(3, endTime);
    }
    if (((bits & 0x00000008) == 0x00000008)) {
      output.a(4, getUrlBytes());
    }
    if (((bits & 0x00000010) == 0x00000010)) {
      output.a(5, getDescriptionBytes());
    }
    if (((bits & 0x00000020) == 0x00000020)) {
      output.a(6, duration);
    }
    if (((bits & 0x00000040) == 0x00000040)) {
      output.a(7, getNoteBytes());
    }
    if (((bits & 0x00000080) == 0x00000080)) {
      output.a(8, enabled);
    }
  }

  // Serialized size in bytes, computed once and memoized.
  @Override
  public int a() {
    // Never recomputed. No shown method changes bits or the numeric and boolean fields after
    // buildPartial; the string fields only switch between String and byte form.
    int size = memoizedSerializedSize;
    if (size != -1) return size;

    size = 0;
    if (((bits & 0x00000001) == 0x00000001)) {
      size += e.a.a.d_2
        .b(1, getTitleBytes());
    }
    if (((bits & 0x00000002) == 0x00000002)) {
      size += e.a.a.d_2
        .b(2, startTime);
    }
    if (((bits & 0x00000004) == 0x00000004)) {
      size += e.a.a.d_2
        .b(3, endTime);
    }
    if (((bits & 0x00000008) == 0x00000008)) {
      size += e.a.a.d_2
        .b(4, getUrlBytes());
    }
    if (((bits & 0x00000010) == 0x00000010)) {
      size += e.a.a.d_2
        .b(5, getDescriptionBytes());
    }
    if (((bits & 0x00000020) == 0x00000020)) {
      size += e.a.a.d_2
        .b(6, duration);
    }
    if (((bits & 0x00000040) == 0x00000040)) {
      size += e.a.a.d_2
        .b(7, getNoteBytes());
    }
    if (((bits & 0x00000080) == 0x00000080)) {
      size += e.a.a.d_2
        .b(8, enabled);
    }
    memoizedSerializedSize = size;
    return size;
  }

  public static QueryMessageBuilder newBuilder() { return QueryMessageBuilder.create(); }

  /**
   * All setters mark the matching presence bit. Fields never set keep their defaults and stay
   * absent.
   */
  public static final class QueryMessageBuilder extends
      e.a.a.f.a_2
      implements QueryMessageOrBuilder {
    // Construct using QueryMessage.newBuilder()
    private QueryMessageBuilder() {
      maybeForceBuilderInitialization();
    }

    private void maybeForceBuilderInitialization() {
    }
    private static QueryMessageBuilder create() {
      return new QueryMessageBuilder();
    }

    @Override
    public QueryMessageBuilder clone() {
      // Copies only fields whose bits are set; the rest already equal the fresh builder's
      // defaults.
      return create().mergeFrom(buildPartial());
    }

    /**
     * Unlike buildPartial(), this refuses a result missing any required field.
     */
    private QueryMessage build() throws e.a.a.h {
      QueryMessage result = buildPartial();
      if (!result.isInitialized()) {
        throw e.a.a.a_2.a_3.a(result).a();
      }
      return result;
    }

    /**
     * Values are copied whether set or not, but only set bits carry over. An unset note therefore
     * arrives as "" with hasNote() false.
     */
    public QueryMessage buildPartial() {
      QueryMessage result = new QueryMessage(this);
      int from_bits = bits;
      int to_bits = 0;
      if (((from_bits & 0x00000001) == 0x00000001)) {
        to_bits |= 0x00000001;
      }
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
      result.bits = to_bits;
      return result;
    }

    public QueryMessageBuilder mergeFrom(QueryMessage other) {
      // The default instance has no bits set, so merging it would change nothing.
      if (other == QueryMessage.getDefaultInstance()) return this;
      // Only present fields overwrite; absent ones leave the builder's current values alone.
      if (other.hasTitle()) {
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
        e.a.a.c_2 input,
        e.a.a.e_2 extensionRegistry) {
      // Reads tags until tag 0 or until the call for an unrecognized tag returns false. A field
      // seen twice keeps its last value.
      while (true) {
        int tag = input.m();
        switch (tag) {
          // Tag 0 marks the end of the input.
          case 0:
            return this;
          // Case order in a switch does not matter; default runs only for tags not listed below.
          default: {
            if (!a(input, extensionRegistry, tag)) {
              return this;
            }
            break;
          }
          // Tag = (field << 3) | wire type: 10 = (1 << 3) | 2, a length-delimited string.
          case 10: {
            bits |= 0x00000001;
            title = input.d();
            break;
          }
          // 16 = (2 << 3) | 0, a varint; 24 below is field 3 the same way.
          case 16: {
            bits |= 0x00000002;
            startTime = input.g();
            break;
          }
          case 24: {
            bits |= 0x00000004;
            endTime = input.g();
            break;
          }
          // 34 = (4 << 3) | 2.
          case 34: {
            bits |= 0x00000008;
            url = input.d();
            break;
          }
          // 42 = (5 << 3) | 2, the description string.
          case 42: {
            bits |= 0x00000010;
            description = input.d();
            break;
          }
          // 48 = (6 << 3) | 0.
          case 48: {
            bits |= 0x00000020;
            duration = input.g();
            break;
          }
          // 58 = (7 << 3) | 2, the note string.
          case 58: {
            bits |= 0x00000040;
            note = input.d();
            break;
          }
          // 64 = (8 << 3) | 0, the boolean as a varint.
          case 64: {
            bits |= 0x00000080;
            enabled = input.c();
            break;
          }
        }
      }
    }

    @Override
    public e.a.a.a_2.a_3 a_6(e.a.a.c_2 input, e.a.a.e_2 extensionRegistry) {
      mergeFrom(input, extensionRegistry);
      return this;
    }

    @Override
    public e.a.a.k.a_2 a(e.a.a.c_2 input, e.a.a.e_2 extensionRegistry) {
      mergeFrom(input, extensionRegistry);
      return this;
    }

    private int bits;

    // required string title = 1;
    private Object title = "";
    /**
     * <code>required string title = 1;</code>
     */
    public QueryMessageBuilder setTitle(
        String value) {
      // Null is rejected, so a string field never holds null; the other string setters do the
      // same.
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
      bits |= 0x00000080;
      enabled = value;
      
      return this;
    }
  }

  static {
    // Built without a builder, so bits stays 0 and isInitialized() is false for this instance.
    DEFAULT_INSTANCE = new QueryMessage(true);
    DEFAULT_INSTANCE.initFields();
  }
}
