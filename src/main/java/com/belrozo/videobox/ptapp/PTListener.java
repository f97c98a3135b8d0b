/*
 * Declares an empty interface that only inherits protobuf's message-or-builder read contract.
 */
package com.belrozo.videobox.ptapp;

public interface PTListener extends com.google.protobuf.MessageLiteOrBuilder {}
