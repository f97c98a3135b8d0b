package com.belrozo.videobox.conf.task;

import com.belrozo.videobox.MeetingSession;
import com.belrozo.videobox.ptapp.PTApp;

/**
 * Task for leaving the meeting session.
 */
public class ExitTask implements Runnable {

    // whether the session is also reset after leaving
    private boolean resetOnExit = false;

    // notified after the task has run
    private DoneCallback callback;

    public ExitTask(boolean resetOnExit, DoneCallback callback) {
        this.resetOnExit = resetOnExit;
        this.callback = callback;
    }

    @Override
    public void run() {
        MeetingSession ss = MeetingSession.getInstance();
        // Leaving and the optional reset need a session, while onConfExit and the callback run
        // either way.
        if (ss != null) {
            ss.leaveConf();
            if (resetOnExit) {
                ss.reset();
            }
        }
        PTApp.getInstance().onConfExit();

        if (callback != null) {
            callback.onComplete();
        }
    }
}
