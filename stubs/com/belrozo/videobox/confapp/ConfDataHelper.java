package com.belrozo.videobox.confapp;

/**
 * Stand-in for the conference engine's UI data of the meeting (the native engine is not rebuilt
 * here): whether the auto-calling dialog is shown and whether the user cancelled the auto call.
 */
public class ConfDataHelper {

    private boolean autoCallingDialogShown;
    private boolean autoCallCancelled;

    public void setAutoCallingDialogShown(boolean shown) {
        autoCallingDialogShown = shown;
    }

    public boolean isAutoCallingDialogShown() {
        return autoCallingDialogShown;
    }

    public void setAutoCallCancelled(boolean cancelled) {
        autoCallCancelled = cancelled;
    }

    public boolean isAutoCallCancelled() {
        return autoCallCancelled;
    }
}
