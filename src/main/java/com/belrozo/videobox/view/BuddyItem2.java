package com.belrozo.videobox.view;

import java.io.Serializable;

/**
 * A contact row of the chat list: name and email, whether it is pinned (pinnedOrder above 0),
 * muted or inactive, and its flags. Serializable so that it can travel in fragment arguments.
 */
public class BuddyItem2 implements Serializable {

    public String name;
    public String email;
    public int pinnedOrder;
    public boolean muted;
    public boolean inactive;
    public int flags;

    /** The buddy's id (its chat session has the same id) and the name shown for it. */
    public String userId;
    public String screenName;
}
