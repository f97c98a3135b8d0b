package com.belrozo.videobox.ptapp;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.IOException;

/**
 * Part of the engine stand-ins: the wire form shared by the engine's one-field event messages
 * (field 1, a string), as protobuf bytes.
 */
final class OneStringMessage {

    private static final int FIELD_1_TAG = (1 << 3) | 2;

    private OneStringMessage() {
    }

    /** Field 1 of the message in data (null when absent); bytes that are not such a message throw. */
    static String read(byte[] data) throws InvalidProtocolBufferException {
        if (data == null) {
            throw new InvalidProtocolBufferException("No data");
        }
        String value = null;
        CodedInputStream input = CodedInputStream.newInstance(data);
        try {
            int tag;
            while ((tag = input.readTag()) != 0) {
                if (tag == FIELD_1_TAG) {
                    value = input.readString();
                } else if (!input.skipField(tag)) {
                    throw new InvalidProtocolBufferException("Unexpected end-group tag");
                }
            }
        } catch (InvalidProtocolBufferException e) {
            throw e;
        } catch (IOException e) {
            throw new InvalidProtocolBufferException(e.getMessage());
        }
        return value;
    }

    /** The message whose field 1 is value; no bytes for null. */
    static byte[] write(String value) {
        if (value == null) {
            return new byte[0];
        }
        byte[] data = new byte[CodedOutputStream.computeStringSize(1, value)];
        CodedOutputStream output = CodedOutputStream.newInstance(data);
        try {
            output.writeString(1, value);
            output.checkNoSpaceLeft();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return data;
    }
}
