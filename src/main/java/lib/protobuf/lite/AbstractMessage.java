/*
 * Supplies the serialization plumbing shared by lite protobuf messages and their builders.
 * toByteArray sizes a byte array from getSerializedSize, writes the message into it and checks
 * that it was filled exactly. The nested builder wraps byte arrays in a CodedInputStream, passes
 * parsing to mergeFromWithRegistry with an empty extension registry, and requires the input to end
 * cleanly.
 */
package lib.protobuf.lite;

import com.google.protobuf.*;
import java.io.IOException;
import java.util.Collection;

public abstract class AbstractMessage implements MessageLite {
    public byte[] toByteArray() {
        try {
            byte[] result = new byte[getSerializedSize()];
            CodedOutputStream output = CodedOutputStream.newInstance(result);
            writeTo(output);
            // Fails if fewer bytes were written than getSerializedSize promised, so a wrong size
            // estimate is caught here and does not yield trailing zeros.
            output.checkNoSpaceLeft();
            return result;
        } catch (IOException e) {
            throw new RuntimeException("Serializing to a byte array threw an IOException " + "(should never happen).", e);
        }
    }

    public abstract static class AbstractMessageBuilder<BuilderType extends AbstractMessageBuilder>
            implements MessageLite.Builder {
        // MessageLite.Builder makes clone public; Object's protected one cannot stand for it.
        public abstract BuilderType clone();

        /**
         * Wraps the message in protobuf's exception for a message that is missing required fields.
         */
        protected static UninitializedMessageException wrap(MessageLite message) {
            return new UninitializedMessageException(message);
        }

        protected static <T> void addAll(final Iterable<T> values, final Collection<? super T> list) {
            // Every value is null-checked before any is added, so a null anywhere leaves the
            // target collection unchanged.
            for (final T value : values) {
                if (value == null) {
                    throw new NullPointerException();
                }
            }
            // A Collection is added with one addAll call; any other iterable is walked a second
            // time and added one value at a time.
            if (values instanceof Collection) {
                final Collection<T> collection = (Collection<T>) values;
                list.addAll(collection);
            } else {
                for (final T value : values) {
                    list.add(value);
                }
            }
        }

        public BuilderType mergeFrom(final CodedInputStream input) {
            return mergeFromWithRegistry(input, ExtensionRegistryLite.getEmptyRegistry());
        }

        public abstract BuilderType mergeFromWithRegistry(CodedInputStream input, ExtensionRegistryLite extensionRegistry);

        public BuilderType mergeFrom(final byte[] data) {
            mergeFrom(data, 0, data.length);
            return (BuilderType) this;
        }

        public BuilderType mergeFrom(final byte[] data, final int offset, final int length) {
            try {
                try {
                    // keeps the checked catch clauses below valid
                    if (false) {
                        throw (InvalidProtocolBufferException) null;
                    }
                    final CodedInputStream input = CodedInputStream.newInstance(data, offset, length);
                    mergeFrom(input);
                    // Demands that the stream ended at a clean message boundary; a stray end-group
                    // tag makes this throw InvalidProtocolBufferException.
                    input.checkLastTagWas(0);
                    return (BuilderType) this;
                } catch (InvalidProtocolBufferException e) {
                    throw e;
                } catch (IOException e) {
                    throw new RuntimeException("Reading from a byte array threw an IOException (should " + "never happen).", e);
                }
            } catch (Throwable t) {
                // Rethrows the original throwable unchanged, so InvalidProtocolBufferException
                // reaches callers even though the method does not declare it.
                throw sneakyThrow(t);
            }
        }

        // rethrows any throwable without declaring it
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
