package com.belrozo.videobox.confapp;

/**
 * Stand-in for the conference engine's webinar raised hands (the native engine is not rebuilt
 * here), which name users by their account id (JID).
 */
public class ZoomRaiseHandInWebinar {

    public boolean isRaisedHand(String jid) {
        CmmUserList users = ConfMgr.getInstance().getUserList();
        CmmUser user = users == null ? null : users.getUserByJid(jid);
        return user != null && user.isRaisedHand();
    }
}
