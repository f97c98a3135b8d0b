package com.belrozo.videobox.confapp.qa;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the conference engine's Q&A question (the native engine is not rebuilt here): an
 * asked question with its sender, the answers given to it, and whether the host
 * dismissed it.
 */
public class ZoomQAQuestion {

    private final String itemId;
    private final String text;
    private final String senderName;
    private final List<String> answers = new ArrayList<>();
    private boolean dismissed;

    public ZoomQAQuestion(String itemId, String text, String senderName) {
        this.itemId = itemId;
        this.text = text;
        this.senderName = senderName;
    }

    public String getItemID() {
        return itemId;
    }

    public String getText() {
        return text;
    }

    public String getSenderName() {
        return senderName;
    }

    /** Answered once it has at least one answer. */
    public synchronized boolean isAnswered() {
        return !answers.isEmpty();
    }

    public synchronized boolean isMarkedAsDismissed() {
        return dismissed;
    }

    synchronized void addAnswer(String answer) {
        answers.add(answer);
    }

    synchronized void setDismissed(boolean dismissed) {
        this.dismissed = dismissed;
    }
}
