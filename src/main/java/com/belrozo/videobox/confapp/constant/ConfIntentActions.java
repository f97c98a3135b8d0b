package com.belrozo.videobox.confapp.constant;

/**
 * Intent actions that the meeting screen answers to.
 */
public class ConfIntentActions {

    /** Brings the running meeting's screen back to the front. */
    public static final String ACTION_RETURN_TO_CONF = "com.belrozo.videobox.action.RETURN_TO_CONF";
}
