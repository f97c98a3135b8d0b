package com.renrivia.virtualclassroom.sdkauth;

/**
 * Told when the meeting SDK has started: errorCode 0 means it is ready.
 */
public interface SdkAuthCallback {
    void b(int errorCode, int internalErrorCode);
}
