package com.belrozo.videobox.sdk;

import com.belrozo.videobox.confapp.ConfRect;

import us.zoom.androidlib.util.IListener;

/**
 * The listener interface to receive screen share related events.
 */
public interface ScreenShareListener extends IListener {

    /**
     * onTimeout and onSessionUpdate both identify the share session by a long id.
     */
    void onTimeout(long sessionId);

    void onSessionUpdate(ConfRect rect, long sessionId);

    void onRegionChanged(float left, float top, float right, float bottom);

    void onFinished();
}
