/*
 * Holds an immutable sequence of bytes, with UTF-8 conversion, copying, streaming and value
 * equality. Each public factory stores a freshly made array, so later changes to the caller's
 * array do not reach the instance. The hash is computed lazily and cached, with 0 meaning not yet
 * computed.
 */
package lib.protobuf.lite;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

public final class ByteString {

    public static final ByteString EMPTY = new ByteString(new byte[0]);

    private final byte[] bytes;

    private volatile int hash = 0;

    private ByteString(final byte[] bytes) {
        this.bytes = bytes;
    }

    public static ByteString copyFromUtf8(final String text) {
        try {
            return new ByteString(text.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("UTF-8 not supported?", e);
        }
    }

    public static ByteString copyFrom(final byte[] bytes) {
        return copyFrom(bytes, 0, bytes.length);
    }

    /**
     * Throws IndexOutOfBoundsException when offset and size run past the source array, as
     * System.arraycopy does.
     */
    public static ByteString copyFrom(final byte[] bytes, final int offset, final int size) {
        final byte[] copy = new byte[size];
        System.arraycopy(bytes, offset, copy, 0, size);
        return new ByteString(copy);
    }

    public byte byteAt(final int index) {
        return bytes[index];
    }

    /**
     * The stream reads this instance's own array directly; reading it leaves the bytes unchanged.
     */
    public InputStream newInput() {
        return new ByteArrayInputStream(bytes);
    }

    public void copyTo(final byte[] target, final int offset, final int targetOffset, final int size) {
        System.arraycopy(bytes, offset, target, targetOffset, size);
    }

    public int size() {
        return bytes.length;
    }

    public String toStringUtf8() {
        try {
            return new String(bytes, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("UTF-8 not supported?", e);
        }
    }

    @Override
    public boolean equals(final Object o) {
        if (o == this) {
            return true;
        }

        if (!(o instanceof ByteString)) {
            return false;
        }

        final ByteString other = (ByteString) o;
        // A length mismatch ends the comparison early; otherwise each byte is compared in order.
        final int size = bytes.length;
        if (size != other.bytes.length) {
            return false;
        }

        final byte[] thisBytes = bytes;
        final byte[] otherBytes = other.bytes;

        for (int i = 0; i < size; i++) {
            if (thisBytes[i] != otherBytes[i]) {
                return false;
            }
        }

        return true;
    }

    @Override
    public int hashCode() {
        int h = hash;

        if (h == 0) {
            final byte[] thisBytes = bytes;
            final int size = bytes.length;

            // Seeds the hash with the length, then folds in each signed byte: bytes {1, 2} give
            // (2*31+1)*31+2 = 1955.
            h = size;
            for (int i = 0; i < size; i++) {
                h = h * 31 + thisBytes[i];
            }
            // A computed 0 is turned into 1, so the cache test above does not recompute it on
            // every call.
            if (h == 0) {
                h = 1;
            }
            hash = h;
        }
        return h;
    }
}
