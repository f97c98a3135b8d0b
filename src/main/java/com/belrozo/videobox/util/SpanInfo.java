package com.belrozo.videobox.util;

/**
 * A mention placed in a text being edited: whom it names (JID), where (start, end exclusive),
 * of what kind, and the text it was inserted with.
 */
public class SpanInfo {

    private final String jid;
    private final int start;
    private final int end;
    private final int type;
    private final String text;

    public SpanInfo(String jid, int start, int end, int type, String text) {
        this.jid = jid;
        this.start = start;
        this.end = end;
        this.type = type;
        this.text = text;
    }

    public String getJid() {
        return jid;
    }

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }

    public int getType() {
        return type;
    }

    public String getText() {
        return text;
    }
}
