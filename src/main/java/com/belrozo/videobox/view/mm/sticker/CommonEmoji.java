package com.belrozo.videobox.view.mm.sticker;

/**
 * One of the often-used emoji that the emoji panel offers first.
 */
public class CommonEmoji {

    private final String text;

    public CommonEmoji(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
