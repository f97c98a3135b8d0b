/*
 * Declares one conversion from a source string to another string.
 */
package com.belrozo.videobox.util;

public interface StringTransformer {
    String transform(String source);
}
