package com.belrozo.videobox.view.mm;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.resources.R;

/**
 * The row of sample reactions at the top of a message's menu: a few emoji to react with at once,
 * and a "more" button that asks for the full emoji panel.
 */
public class ReactionEmojiSampleView extends LinearLayout {

    /** The emoji offered first. */
    static final String[] SAMPLES = {
            "\uD83D\uDC4D", "\u2764\uFE0F", "\uD83D\uDE02", "\uD83D\uDE2E", "\uD83D\uDE22", "\uD83D\uDE4F" };

    public interface OnReactionEmojiSampleListener {
        /** A sample emoji was picked: its position and text, and the message. */
        void onMenuItemSelected(View view, int position, CharSequence text, Object data);

        /** "More" was tapped: the full panel for this message. */
        void onReactionSelected(MessageItem messageItem);
    }

    private MessageItem messageItem;
    private OnReactionEmojiSampleListener listener;

    public ReactionEmojiSampleView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        for (int i = 0; i < SAMPLES.length; i++) {
            final int position = i;
            final TextView sample = new TextView(context);
            sample.setText(SAMPLES[i]);
            sample.setTextSize(24);
            sample.setGravity(Gravity.CENTER);
            sample.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onMenuItemSelected(v, position, sample.getText(), messageItem);
                    }
                }
            });
            addView(sample, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        TextView more = new TextView(context);
        more.setText(R.string.zm_btn_more_reactions);
        more.setGravity(Gravity.CENTER);
        more.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onReactionSelected(messageItem);
                }
            }
        });
        addView(more, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    public void setReactionMessage(MessageItem messageItem) {
        this.messageItem = messageItem;
    }

    public void setOnReactionEmojiSampleListener(OnReactionEmojiSampleListener listener) {
        this.listener = listener;
    }
}
