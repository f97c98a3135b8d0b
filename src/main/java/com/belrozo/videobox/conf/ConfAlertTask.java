/*
 * Shows a one-off alert dialog through the UI event task system. The constructor captures the
 * message, whether it can be cancelled and the two button labels. isValidActivity lets the host
 * run it on any activity except the meeting and join-by-URL screens, and run then presents a
 * JoinAccountDialog with those values.
 */
package com.belrozo.videobox.conf;

import com.belrozo.videobox.JoinByURLActivity;
import com.belrozo.videobox.MeetingUIActivity;
import com.belrozo.videobox.dialog.JoinAccountDialog;
import com.belrozo.videobox.ptapp.PTApp;

import us.zoom.androidlib.app.EventTask;
import us.zoom.androidlib.app.UiHost;

public class ConfAlertTask extends EventTask {

    private String message;
    private boolean cancelable;
    private String positiveText;
    private String negativeText;

    public ConfAlertTask(String message, boolean cancelable, String positiveText, String negativeText) {
        this.message = message;
        this.cancelable = cancelable;
        this.positiveText = positiveText;
        this.negativeText = negativeText;
    }

    @Override
    public boolean isMultipleInstancesAllowed() {
        return false;
    }

    @Override
    public boolean isValidActivity(String name) {
        return !MeetingUIActivity.class.getName().equals(name)
                && !JoinByURLActivity.class.getName().equals(name);
    }

    @Override
    public void run(UiHost uiHost) {
        PTApp ptApp = PTApp.getInstance();
        // A meeting in progress suppresses the alert entirely, and the task returns without
        // showing anything.
        if (ptApp.hasActiveMeeting()) {
            return;
        }
        JoinAccountDialog.present(uiHost.getFragmentManager(), JoinAccountDialog.class.getName(), message, cancelable,
                positiveText, negativeText);
    }
}
