/*
 * A RecyclerView adapter for context menu rows. It can put a reaction sample row (view type 1) at
 * position 0 for the bound message, which shifts the menu items down by one. Taps on plain rows go
 * to the listener's onItemClick. Reaction and menu picks from the sample row are forwarded through
 * onReactionSelected and onMenuItemSelected. The sample row exists only when the message qualifies
 * under canShowItem and reactions are enabled globally and for the message's session.
 */
package com.belrozo.videobox.view.mm.messageitem;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belrozo.videobox.util.ChatFeatureUtil;
import com.belrozo.videobox.view.mm.MessageItem;
import com.belrozo.videobox.view.mm.ReactionEmojiSampleView;

import us.zoom.androidlib.util.UiUtil;
import us.zoom.androidlib.widget.BaseMenuItem;
import us.zoom.androidlib.widget.recyclerview.BaseRecyclerViewAdapter;

public class ReactionMenuAdapter<T extends BaseMenuItem> extends BaseRecyclerViewAdapter<T> implements ReactionEmojiSampleView.OnReactionEmojiSampleListener {
    private ReactionMenuListener listener;
    private MessageItem messageItem;

    /**
     * Extending OnRecyclerViewListener means the same listener also receives onItemClick for plain
     * rows.
     */
    public interface ReactionMenuListener extends BaseRecyclerViewAdapter.OnRecyclerViewListener {
        void onMenuItemSelected(View view, int position, CharSequence charSequence, Object obj);

        void onReactionSelected(MessageItem messageItem);
    }

    @Override
    public void onMenuItemSelected(View view, int position, CharSequence charSequence, Object obj) {
        if (this.listener != null) {
            this.listener.onMenuItemSelected(view, position, charSequence, obj);
        }
    }

    public void setListener(ReactionMenuListener reactionMenuListener) {
        this.listener = reactionMenuListener;
    }

    @Override
    public void onBindViewHolder(BaseRecyclerViewAdapter.ViewHolder holder, int position) {
        // The type 1 row gets the message and this adapter as its listener; every other position
        // binds its menu item through getItem, which accounts for the header.
        if (holder.getItemViewType() == 1) {
            ((ReactionEmojiSampleView) holder.itemView).setReactionMessage(this.messageItem);
            ((ReactionEmojiSampleView) holder.itemView).setOnReactionEmojiSampleListener(this);
            return;
        }
        bindItem(holder, getItem(position));
    }

    private void bindItem(final BaseRecyclerViewAdapter.ViewHolder holder, final T item) {
        TextView textView = holder.itemView.findViewById(us.zoom.androidlib.R.id.menu_text);
        if (textView != null) {
            textView.setText(item.getLabel());
            // A text color of 0 keeps the color from the layout.
            if (item.getTextColor() != 0) {
                textView.setTextColor(item.getTextColor());
            }
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ReactionMenuAdapter.this.listener != null) {
                    // The position is read at click time, so it stays current after rows change.
                    // It is an adapter position, so with a header the first menu item reports 1.
                    ReactionMenuAdapter.this.listener.onItemClick(view, holder.getBindingAdapterPosition());
                }
            }
        });
    }

    @Override
    public BaseRecyclerViewAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view;
        // The sample row is built in code with match-parent width, wrap-content height and an 8dp
        // gap below it; other rows inflate the standard menu item layout.
        if (viewType == 1) {
            view = new ReactionEmojiSampleView(this.context);
            ViewGroup.MarginLayoutParams params = new RecyclerView.LayoutParams(-1, -2);
            params.bottomMargin = UiUtil.dip2px(this.context, 8.0f);
            view.setLayoutParams(params);
        } else {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(us.zoom.androidlib.R.layout.zm_context_menu_item, viewGroup, false);
        }
        return new BaseRecyclerViewAdapter.ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // With a header, three menu items give a count of 4.
        return hasHeader() ? this.items.size() + 1 : this.items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 becomes type 1, and only when the header is present; all other rows are
        // type 2.
        return (position != 0 || !hasHeader()) ? 2 : 1;
    }

    @Override
    public void onReactionSelected(MessageItem messageItem) {
        if (this.listener != null) {
            this.listener.onReactionSelected(messageItem);
        }
    }

    /**
     * Maps an adapter position to a data index: with a header, position 1 reads item 0.
     */
    public T getItem(int position) {
        if (hasHeader()) {
            position--;
        }
        return (T) super.getDataItem(position);
    }

    /**
     * Unlike hasHeader, this ignores the reaction feature flags, so the dialog can show its
     * message header while the list has no sample row.
     */
    public boolean shouldShowHeader() {
        return this.messageItem != null && canShowItem(this.messageItem);
    }

    public boolean hasHeader() {
        return this.messageItem != null && canShowItem(this.messageItem) && ChatFeatureUtil.isReactionEnabled() && !ChatFeatureUtil.isReactionDisabled(this.messageItem.sessionId);
    }

    public void setAlignEnd(boolean alignEnd) {
    }

    public ReactionMenuAdapter(Context context) {
        super(context);
    }

    public ReactionMenuAdapter(Context context, MessageItem messageItem) {
        this(context);
        this.messageItem = messageItem;
    }

    /**
     * Returns false for a null item, for message types 48 or 50, and for message states 1, 4 or 6.
     * Types 21, 22, 23, 40, 41, 43 and 44 also return false; every other item returns true.
     */
    public boolean canShowItem(MessageItem item) {
        boolean canShow = false;
        if (item == null) {
            return false;
        }
        if (item.messageType == 48 || item.messageType == 50 || item.messageState == 4 || item.messageState == 1 || item.messageState == 6) {
            return false;
        }
        if (!(item.messageType == 22 || item.messageType == 23 || item.messageType == 21 || item.messageType == 43 || item.messageType == 44 || item.messageType == 40 || item.messageType == 41)) {
            canShow = true;
        }
        return canShow;
    }
}
