package com.belrozo.videobox;

/**
 * The app's main service; ServiceHelper sends its actions elsewhere and never starts it.
 */
public class MainService extends BaseService {
    public static final String ACTION_SHOW_NOTIFICATION = "com.belrozo.videobox.action.SHOW_NOTIFICATION";
    public static final String ACTION_REMOVE_NOTIFICATION = "com.belrozo.videobox.action.REMOVE_NOTIFICATION";
    public static final String ACTION_STOP_SERVICE = "com.belrozo.videobox.action.STOP_SERVICE";
}
