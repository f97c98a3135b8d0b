package com.belrozo.videobox.ptapp.mm;

/**
 * Stand-in for the native engine's chat contact: JID, screen name, email, and the local paths of
 * the small and big avatar pictures (null until {@link #setPicturePaths} sets them).
 */
public class ZoomBuddy {

    private final String jid;
    private final String screenName;
    private final String email;
    private volatile String localPicturePath;
    private volatile String localBigPicturePath;

    public ZoomBuddy(String jid, String screenName, String email) {
        this.jid = jid;
        this.screenName = screenName;
        this.email = email;
    }

    public String getJid() {
        return jid;
    }

    public String getScreenName() {
        return screenName;
    }

    public String getEmail() {
        return email;
    }

    public String getLocalPicturePath() {
        return localPicturePath;
    }

    public String getLocalBigPicturePath() {
        return localBigPicturePath;
    }

    public void setPicturePaths(String small, String big) {
        localPicturePath = small;
        localBigPicturePath = big;
    }

    private volatile String phoneNumber;
    private volatile boolean pending;

    /** The contact's phone number; null until {@link #setPhoneNumber} sets it. */
    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    /** Asked to be a contact, and not yet accepted. */
    public boolean isPending() {
        return pending;
    }

    public void setPending(boolean pending) {
        this.pending = pending;
    }

    private volatile String customStatus;

    /** The status text the contact set; null until set. */
    public String getCustomStatus() {
        return customStatus;
    }

    public void setCustomStatus(String customStatus) {
        this.customStatus = customStatus;
    }

    private volatile boolean blocked;
    private volatile String robotCmdPrefix;
    private volatile java.util.List<com.belrozo.videobox.ptapp.PhoneNumber> robotCommands;

    public boolean isBlocked() {
        return blocked;
    }

    public void setBlocked(boolean blocked) {
        this.blocked = blocked;
    }

    /** Makes this contact a chat bot with a command prefix (such as "/weather") and commands. */
    public void setRobot(String cmdPrefix, java.util.List<com.belrozo.videobox.ptapp.PhoneNumber> commands) {
        this.robotCmdPrefix = cmdPrefix;
        this.robotCommands = new java.util.ArrayList<>(commands);
    }

    public boolean isRobot() {
        return robot || robotCmdPrefix != null;
    }

    public String getRobotCmdPrefix() {
        return robotCmdPrefix;
    }

    /** A copy of the bot's commands; empty for a person. */
    public java.util.List<com.belrozo.videobox.ptapp.PhoneNumber> getRobotCommands() {
        java.util.List<com.belrozo.videobox.ptapp.PhoneNumber> commands = robotCommands;
        return commands == null ? new java.util.ArrayList<com.belrozo.videobox.ptapp.PhoneNumber>()
                : new java.util.ArrayList<>(commands);
    }

    private volatile boolean robot;

    private volatile boolean roomDevice;

    private volatile boolean external;

    public void setRobot(boolean robot) {
        this.robot = robot;
    }

    /** A meeting-room device rather than a person. */
    public boolean isRoomDevice() {
        return roomDevice;
    }

    public void setRoomDevice(boolean roomDevice) {
        this.roomDevice = roomDevice;
    }

    /** Outside my organisation. */
    public boolean isExternal() {
        return external;
    }

    public void setExternal(boolean external) {
        this.external = external;
    }
}
