package com.belrozo.videobox.view;

import android.text.method.LinkMovementMethod;

/**
 * The movement method of text fields that hold tappable spans: one shared instance.
 */
public class LinkMovementHelper extends LinkMovementMethod {

    private static LinkMovementHelper instance;

    public static LinkMovementHelper getInstance() {
        if (instance == null) {
            instance = new LinkMovementHelper();
        }
        return instance;
    }
}
