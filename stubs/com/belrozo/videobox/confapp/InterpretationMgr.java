package com.belrozo.videobox.confapp;

/**
 * Stand-in for the conference engine's language interpretation (the native engine is not rebuilt
 * here). It is enabled by the meeting option "interpretation_enabled" and has started once an
 * interpreter is in the meeting.
 */
public class InterpretationMgr {

    public boolean isInterpretationEnabled() {
        CmmConfContext context = ConfMgr.getInstance().getConfContext();
        return context != null && context.getAppContextParams().getBoolean("interpretation_enabled");
    }

    public boolean isInterpretationStarted() {
        CmmUserList users = ConfMgr.getInstance().getUserList();
        if (!isInterpretationEnabled() || users == null) {
            return false;
        }
        for (CmmUser user : users.getUsers()) {
            if (user.isInterpreter()) {
                return true;
            }
        }
        return false;
    }

    /** I am an interpreter. */
    public boolean isInterpreter() {
        CmmUser me = ConfMgr.getInstance().getMyself();
        return me != null && me.isInterpreter();
    }
}
