package com.belrozo.videobox.view;

import android.text.style.ForegroundColorSpan;

import com.belrozo.videobox.view.mm.SelectableBuddy;

/**
 * Marks the name of a picked contact in the picker's search field, in the given colour, and
 * remembers which contact it names.
 */
public class MentionSpan extends ForegroundColorSpan {

    private final SelectableBuddy buddy;

    public MentionSpan(int color, SelectableBuddy buddy) {
        super(color);
        this.buddy = buddy;
    }

    public SelectableBuddy getBuddy() {
        return buddy;
    }
}
