package com.renrivia.virtualclassroom.sdkauth;

import android.content.Context;

import us.zoom.sdk.y1;

/**
 * Starts the meeting SDK for a screen and hands the result to that screen's callback.
 */
public class SdkAuthManager implements y1.InitListener {

    private static SdkAuthManager instance;

    private SdkAuthCallback callback;

    public static synchronized SdkAuthManager getInstance() {
        if (instance == null) {
            instance = new SdkAuthManager();
        }
        return instance;
    }

    /** Starts the SDK; the callback hears the result, once. */
    public void initialize(Context context, SdkAuthCallback callback) {
        this.callback = callback;
        y1.r().a(context.getApplicationContext(), this);
    }

    @Override
    public void b(int errorCode, int internalErrorCode) {
        if (callback != null) {
            callback.b(errorCode, internalErrorCode);
        }
    }

    /** Forgets the callback of a closed screen, unless a newer screen has set its own. */
    public void release(SdkAuthCallback callback) {
        if (this.callback == callback) {
            this.callback = null;
        }
    }
}
