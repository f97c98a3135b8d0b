/*
 * Serializable value holder for a user's jid, email, display name, status and level, each with a
 * plain getter and setter; a fresh profile reports status 1 and level 2 until they are set.
 */
package com.belrozo.videobox.ptapp.mm;

import java.io.Serializable;

public class UserProfile implements Serializable{
    private String jid;
    private String email;

    private String displayName;
    /**
     * These initializers run only for newly constructed objects; Java deserialization of this
     * Serializable class restores stored values without running them.
     */
    private int status = 1;
    private int level = 2;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }


    public void setLevel(int level) {
        this.level = level;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public int getLevel() {
        return level;
    }

    public void setJid(String jid) {
        this.jid = jid;
    }

    public String getEmail() {
        return email;
    }

    public String getJid() {
        return jid;
    }
}
