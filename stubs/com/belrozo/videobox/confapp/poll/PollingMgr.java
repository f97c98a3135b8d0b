package com.belrozo.videobox.confapp.poll;

/**
 * Stand-in for the conference engine's polls (the native engine is not rebuilt here). Its lookup,
 * getPollingById, returns the app's poll.PollInfo and is added with that class.
 */
public class PollingMgr {
}
