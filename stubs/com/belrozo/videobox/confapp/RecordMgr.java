package com.belrozo.videobox.confapp;

import android.os.Environment;

import java.io.File;

/**
 * Stand-in for the conference engine's recording (the native engine is not rebuilt here). The
 * host or a cohost may record; the recording goes to the cloud when the meeting option
 * "cloud_recording" is set, else to this device.
 */
public class RecordMgr {

    private boolean cloudRecording;
    private boolean localRecording;

    public boolean isRecordingAllowed() {
        CmmUser me = ConfMgr.getInstance().getMyself();
        return me != null && (me.isHost() || me.isCoHost());
    }

    public boolean canStartRecord() {
        return isRecordingAllowed() && !isRecordingInProgress();
    }

    public boolean startRecord() {
        if (!canStartRecord()) {
            return false;
        }
        if (ConfMgr.getInstance().getConfContext().getAppContextParams().getBoolean("cloud_recording")) {
            cloudRecording = true;
        } else {
            localRecording = true;
        }
        paused = false;
        return true;
    }

    /** Stops the cloud recording (cloud true) or the local one; false when that one is not on. */
    public boolean stopRecord(boolean cloud) {
        if (cloud ? !cloudRecording : !localRecording) {
            return false;
        }
        if (cloud) {
            cloudRecording = false;
        } else {
            localRecording = false;
        }
        return true;
    }

    public boolean isCMRInProgress() {
        return cloudRecording;
    }

    public boolean isLocalRecordInProgress() {
        return localRecording;
    }

    public boolean isRecordingInProgress() {
        return cloudRecording || localRecording;
    }

    /** Paused with {@link #pauseRecord}, until resumed or stopped. */
    public boolean isRecordingPaused() {
        return paused && isRecordingInProgress();
    }

    private boolean paused;

    /** Pauses the recording in progress; false when none is, or it is paused already. */
    public boolean pauseRecord() {
        if (!isRecordingInProgress() || paused) {
            return false;
        }
        paused = true;
        return true;
    }

    /** Resumes a paused recording; false when it is not paused. */
    public boolean resumeRecord() {
        if (!isRecordingPaused()) {
            return false;
        }
        paused = false;
        return true;
    }

    /** Where this meeting's local recording goes: a folder named by the meeting number. */
    public String getRecordingPath() {
        CmmConfContext context = ConfMgr.getInstance().getConfContext();
        if (context == null) {
            return null;
        }
        return new File(Environment.getExternalStorageDirectory(), "recordings/" + context.getConfNumber()).getAbsolutePath();
    }
}
