package com.belrozo.videobox.util;

import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.ConfMgr;
import com.belrozo.videobox.confapp.qa.ZoomQABuddy;

/**
 * Looks up the Q&A attendee record of a meeting user.
 */
public class QaBuddyUtil {

    /** The Q&A record of the user with this node id, or null when no such user is in the meeting. */
    public static ZoomQABuddy getQABuddyByNodeId(long nodeId) {
        CmmUser user = ConfMgr.getInstance().getUserById(nodeId);
        return user == null ? null : new ZoomQABuddy(user.canTalk());
    }
}
