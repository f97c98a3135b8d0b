package com.belrozo.videobox.conf.task;

/**
 * Notified when a task has completed.
 */
public interface DoneCallback {
    /**
     * ExitTask calls this last, after PTApp.onConfExit has returned.
     */
    void onComplete();
}
