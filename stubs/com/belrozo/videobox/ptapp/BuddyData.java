package com.belrozo.videobox.ptapp;

import java.io.Serializable;

/**
 * Stand-in for the native engine's record of a favourite contact: JID, name and email. It is
 * serialisable, as the favourites travel between processes as a serialised list.
 */
public class BuddyData implements Serializable {

    private static final long serialVersionUID = 1L;

    final String jid;
    final String name;
    final String email;

    public BuddyData(String jid, String name, String email) {
        this.jid = jid;
        this.name = name;
        this.email = email;
    }

    public String getJid() {
        return jid;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }
}
