package us.zoom.sdk;

/**
 * Stand-in for the meeting SDK (not rebuilt here): listener told of each change of the meeting
 * status, with the error codes that came with it.
 */
public interface z0 {
    void a(c1 meetingStatus, int errorCode, int internalErrorCode);
}
