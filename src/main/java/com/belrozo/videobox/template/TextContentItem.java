package com.belrozo.videobox.template;

/**
 * A free-text field of a template message.
 */
public class TextContentItem {

    private String text;

    public TextContentItem(String text) {
        this.text = text;
    }

    public synchronized String getText() {
        return text;
    }

    public synchronized void setText(String text) {
        this.text = text;
    }
}
