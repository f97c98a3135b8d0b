package com.belrozo.videobox.confapp;

import com.google.protobuf.MessageLiteOrBuilder;

/**
 * Common type of AudioState and its Builder, adding nothing beyond MessageLiteOrBuilder.
 */
public interface AudioStateOrBuilder extends MessageLiteOrBuilder {
}
