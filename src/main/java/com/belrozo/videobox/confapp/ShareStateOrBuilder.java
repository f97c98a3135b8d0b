package com.belrozo.videobox.confapp;

import com.google.protobuf.MessageLiteOrBuilder;

/**
 * Common type of ShareState and its Builder, adding nothing beyond MessageLiteOrBuilder.
 */
public interface ShareStateOrBuilder extends MessageLiteOrBuilder {
}
