/*
 * Builds a grid with one tappable cell per entry of COMMON, in array order. Each cell holds its
 * own CommonEmoji and reports it to whichever listener is set at the time of the tap.
 */
package com.belrozo.videobox.view.mm.sticker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridLayout;
import android.widget.TextView;

import com.belrozo.videobox.util.EmojiHelper;

/**
 * A grid of the often-used emoji; a tap tells the listener which one.
 */
public class CommonEmojiPanelView extends GridLayout {

    /** The often-used emoji, in the order the panel shows them. */
    static final String[] COMMON = {
            "\uD83D\uDC4D", "\u2764\uFE0F", "\uD83D\uDE02", "\uD83D\uDE2E", "\uD83D\uDE22",
            "\uD83D\uDE4F", "\uD83D\uDC4F", "\uD83C\uDF89", "\uD83D\uDE00", "\uD83D\uDE09",
            "\uD83D\uDD25", "\uD83D\uDCAF", "\u2705", "\u274C", "\uD83D\uDC40", "\uD83E\uDD14" };

    public interface OnCommonEmojiClickListener {
        void onCommonEmojiClick(CommonEmoji emoji);

        void onEmojiItemClick(EmojiHelper.EmojiItem emojiItem);
    }

    private OnCommonEmojiClickListener listener;

    public CommonEmojiPanelView(Context context) {
        this(context, null);
    }

    public CommonEmojiPanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The 16 entries in COMMON fill exactly two rows of eight.
        setColumnCount(8);
        for (String text : COMMON) {
            // A new object per cell, captured by that cell's click handler, so each tap reports
            // its own emoji.
            final CommonEmoji emoji = new CommonEmoji(text);
            TextView cell = new TextView(context);
            cell.setText(text);
            // TextView.setTextSize(float) takes scaled pixels, while the padding below is in raw
            // pixels.
            cell.setTextSize(24);
            cell.setPadding(8, 8, 8, 8);
            cell.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read when the tap happens, so one set after construction
                    // still reaches every cell, and taps made while none is set are dropped.
                    if (listener != null) {
                        listener.onCommonEmojiClick(emoji);
                    }
                }
            });
            addView(cell);
        }
    }

    public void setOnCommonEmojiClickListener(OnCommonEmojiClickListener listener) {
        this.listener = listener;
    }
}
