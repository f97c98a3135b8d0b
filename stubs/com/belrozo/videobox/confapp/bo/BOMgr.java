package com.belrozo.videobox.confapp.bo;

/**
 * Stand-in for the conference engine's breakout rooms (the native engine is not rebuilt here):
 * whether I am in a breakout room.
 */
public class BOMgr {

    private boolean inBOMeeting;

    public void setInBOMeeting(boolean in) {
        inBOMeeting = in;
    }

    public boolean isInBOMeeting() {
        return inBOMeeting;
    }

    private final java.util.Map<String, String> boNames = new java.util.LinkedHashMap<>();
    private String currentBOId;

    /** The host opened a breakout room. */
    public void addBO(String boId, String name) {
        boNames.put(boId, name);
    }

    /** The room's name, or null for no such room. */
    public String getBOName(String boId) {
        return boNames.get(boId);
    }

    /** I move into the room; false (nothing changes) for no such room. */
    public boolean joinBO(String boId) {
        if (!boNames.containsKey(boId)) {
            return false;
        }
        currentBOId = boId;
        inBOMeeting = true;
        return true;
    }

    /** The room I am in, or null. */
    public String getCurrentBOId() {
        return inBOMeeting ? currentBOId : null;
    }
}
