package com.belrozo.videobox.template;

/**
 * A field of a template message whose value is one of its choices, shown as the chosen text.
 */
public class ChoiceTemplateField {

    private String text;

    public ChoiceTemplateField(String text) {
        this.text = text;
    }

    public synchronized String getText() {
        return text;
    }

    public synchronized void setText(String text) {
        this.text = text;
    }
}
