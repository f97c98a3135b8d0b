package com.belrozo.videobox;

import android.widget.Toast;

/**
 * The meeting screen that is started when the configuration names no other.
 */
public class ConfActivityNormal extends ConfActivity2 {

    /** The host key was accepted: tells the user that they are now the host. */
    public void onHostKeyAccepted() {
        Toast.makeText(this, R.string.zm_msg_you_are_host, Toast.LENGTH_SHORT).show();
    }
}
