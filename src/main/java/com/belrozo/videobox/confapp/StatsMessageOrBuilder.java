/*
 * Common type for StatsMessage and its builder; it adds no methods to MessageLiteOrBuilder.
 */
package com.belrozo.videobox.confapp;

public interface StatsMessageOrBuilder
    extends com.google.protobuf.MessageLiteOrBuilder {
}
