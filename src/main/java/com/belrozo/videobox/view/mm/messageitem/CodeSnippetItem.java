package com.belrozo.videobox.view.mm.messageitem;

import android.content.Context;
import android.graphics.Typeface;

import com.belrozo.videobox.view.mm.MessageItem;

/**
 * Row of a code snippet: a text row whose text keeps its lines and is set in a fixed-width font.
 * Subclasses give the layout.
 */
public abstract class CodeSnippetItem extends TextMessageView {

    public CodeSnippetItem(Context context) {
        super(context);
    }

    protected abstract int getLayoutId();

    @Override
    protected void inflateLayout() {
        inflate(getContext(), getLayoutId(), this);
    }

    @Override
    public void setMessageItem(MessageItem messageItem) {
        super.setMessageItem(messageItem);
        messageText.setTypeface(Typeface.MONOSPACE);
        messageText.setHorizontallyScrolling(true);
    }
}
