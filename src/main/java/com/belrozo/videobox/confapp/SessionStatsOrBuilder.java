package com.belrozo.videobox.confapp;

import com.google.protobuf.MessageLiteOrBuilder;

/**
 * Common type of SessionStats and its Builder, adding nothing beyond MessageLiteOrBuilder.
 */
public interface SessionStatsOrBuilder extends MessageLiteOrBuilder {
}
