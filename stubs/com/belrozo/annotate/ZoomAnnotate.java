package com.belrozo.annotate;

import android.graphics.Point;

/**
 * Stand-in for the native annotation engine (not rebuilt here). It keeps what the app tells it:
 * the share session being annotated, whether annotation is locked or active, and the center of
 * the shared screen. The drawn items are kept by the ShareSessionMgr stand-in, per session.
 */
public class ZoomAnnotate {

    private boolean locked;
    private boolean active;
    private long sessionId;
    private final Point screenCenter = new Point();

    public void onAnnotateStateChanged(boolean locked, boolean active, long sessionId) {
        this.locked = locked;
        this.active = active;
        this.sessionId = sessionId;
    }

    public long getSessionId() {
        return sessionId;
    }

    public boolean isLocked() {
        return locked;
    }

    public boolean isActive() {
        return active;
    }

    public void setScreenCenter(int x, int y) {
        screenCenter.set(x, y);
    }

    public Point getScreenCenter() {
        return new Point(screenCenter);
    }
}
