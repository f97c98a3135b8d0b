package com.belrozo.videobox.confapp;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the conference engine's participant list (the native engine is not rebuilt here):
 * the users of the meeting in the order they joined.
 */
public class CmmUserList {

    private final List<CmmUser> users = new ArrayList<>();

    public int getUserCount() {
        return users.size();
    }

    List<CmmUser> getUsers() {
        return users;
    }

    void add(CmmUser user) {
        remove(user.getNodeId());
        users.add(user);
    }

    CmmUser remove(long nodeId) {
        CmmUser user = getUserById(nodeId);
        users.remove(user);
        return user;
    }

    CmmUser getUserById(long nodeId) {
        for (CmmUser user : users) {
            if (user.getNodeId() == nodeId) {
                return user;
            }
        }
        return null;
    }

    CmmUser getUserByJid(String jid) {
        for (CmmUser user : users) {
            if (jid != null && jid.equals(user.getJid())) {
                return user;
            }
        }
        return null;
    }

    /**
     * The user that the meeting spotlights: the host (or, with includeCohost, a cohost), skipping
     * myself unless includeSelf; null when there is none.
     */
    public CmmUser getSpotlightUser(boolean includeSelf, boolean includeCohost) {
        CmmConfStatus status = ConfMgr.getInstance().getConfStatus();
        for (CmmUser user : users) {
            boolean self = status != null && status.isMyself(user.getNodeId());
            if ((includeSelf || !self) && (user.isHost() || (includeCohost && user.isCoHost()))) {
                return user;
            }
        }
        return null;
    }

    /** A user with video but no audio of its own, whom a phone audio may join. */
    public boolean hasVideoMergeTarget() {
        for (CmmUser user : users) {
            if (user.canMergeAudio()) {
                return true;
            }
        }
        return false;
    }

    /** A phone-only user, whose audio may join a video. */
    public boolean hasAudioMergeTarget() {
        for (CmmUser user : users) {
            if (user.isPureCallInUser() && !user.isAudioMerged()) {
                return true;
            }
        }
        return false;
    }

    /** The user who holds host now; null when there is none. */
    public CmmUser getHostUser() {
        for (CmmUser user : users) {
            if (user.isHost()) {
                return user;
            }
        }
        return null;
    }
}
