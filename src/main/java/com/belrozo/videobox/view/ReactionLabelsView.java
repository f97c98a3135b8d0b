/*
 * Each bind rebuilds a row of TextView labels from a message item's reaction list. Every label
 * hands its own emoji back through the listener, and the whole row hides when no labels were made.
 */
package com.belrozo.videobox.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrozo.videobox.ptapp.mm.ZoomMessage;
import com.belrozo.videobox.view.mm.MessageItem;

/**
 * The reactions under a chat message: one label per emoji with how many gave it (mine marked as
 * selected). Gone when the message has none.
 */
public class ReactionLabelsView extends LinearLayout {

    /** A reaction label was tapped. */
    public interface OnReactionLabelClickListener {
        void onClickReactionLabel(View view, MessageItem messageItem, String emoji);
    }

    public ReactionLabelsView(Context context) {
        super(context);
    }

    public ReactionLabelsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void bindReactions(final MessageItem messageItem, final OnReactionLabelClickListener listener) {
        // Old labels are removed first, so a view reused for another message shows only that
        // message's reactions.
        removeAllViews();
        for (final ZoomMessage.Reaction reaction : messageItem.reactions) {
            TextView label = new TextView(getContext());
            // For example, an emoji X with count 3 shows as "X 3".
            label.setText(reaction.emoji + " " + reaction.count);
            label.setSelected(reaction.mine);
            // These padding values are pixels, not density-independent units.
            label.setPadding(12, 4, 12, 4);
            label.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With a null listener the labels still take taps but nothing is told.
                    if (listener != null) {
                        listener.onClickReactionLabel(v, messageItem, reaction.emoji);
                    }
                }
            });
            addView(label);
        }
        // GONE rather than INVISIBLE, so a message with no reactions leaves no empty space.
        setVisibility(getChildCount() == 0 ? GONE : VISIBLE);
    }
}
