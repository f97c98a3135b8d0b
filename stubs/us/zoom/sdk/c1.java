package us.zoom.sdk;

/**
 * Stand-in for the meeting SDK (not rebuilt here): the states a meeting moves through.
 */
public enum c1 {
    MEETING_STATUS_IDLE,
    MEETING_STATUS_CONNECTING,
    MEETING_STATUS_INMEETING,
    MEETING_STATUS_RECONNECTING,
    MEETING_STATUS_DISCONNECTING,
    MEETING_STATUS_FAILED
}
