/*
 * Names conference events, such as join errors, a pre-kill notice and logging.
 */
package com.belrozo.videobox.conf;

public enum ConfEvent {
    SHOW_JOIN_ERROR,
    BEFORE_CONF_KILL_HIMSELF_PROCESS,
    LOG_FORCE_SIGN_IN,
    LOG_MEETING
}
