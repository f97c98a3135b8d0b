package com.belrozo.videobox.ptapp;

/**
 * Stand-in for the native engine's slash command of a chat bot: the command text (starting with
 * the bot's prefix), what it does, and the bot's JID.
 */
public class PhoneNumber {

    private final String jid;
    private final String command;
    private final String description;

    public PhoneNumber(String jid, String command, String description) {
        this.jid = jid;
        this.command = command;
        this.description = description;
    }

    public String getJid() {
        return jid;
    }

    public String getCommand() {
        return command;
    }

    public String getDescription() {
        return description;
    }
}
