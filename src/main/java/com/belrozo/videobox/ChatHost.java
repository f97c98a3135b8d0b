package com.belrozo.videobox;

/**
 * A screen that holds one open chat and can drop what it shows of it.
 */
public interface ChatHost {

    /** Deletes the open chat's history and clears its view. */
    void clearHistory();
}
