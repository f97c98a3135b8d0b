package com.belrozo.videobox.confapp.poll;

import com.belrozo.videobox.poll.PollInfo;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the conference engine's polls (the native engine is not rebuilt here): the polls of
 * the meeting by id, as the host adds them.
 */
public class PollingMgr {

    private final Map<String, PollInfo> polls = new LinkedHashMap<>();

    public void addPolling(PollInfo poll) {
        polls.put(poll.getPollingId(), poll);
    }

    /** Null for an unknown id. */
    public PollInfo getPollingById(String pollId) {
        return polls.get(pollId);
    }
}
