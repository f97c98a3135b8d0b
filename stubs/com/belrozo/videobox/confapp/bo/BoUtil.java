package com.belrozo.videobox.confapp.bo;

import com.belrozo.videobox.confapp.ConfMgr;

/**
 * Stand-in for the conference engine's breakout-room helpers (the native engine is not rebuilt
 * here): room names from the meeting's {@link BOMgr}.
 */
public class BoUtil {

    /** The room's name; empty with no meeting or no such room. */
    public static String getBoName(String boId) {
        BOMgr boMgr = ConfMgr.getInstance().getBOMgr();
        String name = boMgr == null ? null : boMgr.getBOName(boId);
        return name == null ? "" : name;
    }
}
