package com.belrozo.videobox.view;

import java.io.Serializable;

/**
 * A webinar attendee as a list shows it: the engine's attendee id and the name.
 */
public class AttendeeItem implements Serializable {

    private static final long serialVersionUID = 1L;

    public String userId;
    public String name;

    public AttendeeItem(String userId, String name) {
        this.userId = userId;
        this.name = name;
    }
}
