/*
 * Text message view for received messages: it inflates the receive layout and builds its bubble
 * background from the message item's bubble style.
 */
package com.belrozo.videobox.view.mm.messageitem;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.belrozo.videobox.view.mm.MessageBackgroundDrawable;
import com.belrozo.videobox.view.mm.MessageItem;

import app.ui.drawable.R;

/**
 * A plain text view item
 */
public class ReceiveTextItem extends TextMessageView {

  public ReceiveTextItem(Context context) {
    super(context);
  }

  @Override
  protected void inflateLayout() {
    inflate(getContext(), R.layout.zm_message_text_receive, this);
  }

  @Override
  protected Drawable getMesageBackgroudDrawable() {
    // Passes true as the fourth argument, where the send-side text item passes false; messageItem
    // must already be set or this throws.
    return new MessageBackgroundDrawable(getContext(), 0, messageItem.bubbleStyle, true);
  }

  @Override
  public void setMessageItem(MessageItem messageItem) {
    // Only delegates, so all binding happens in the superclass.
    super.setMessageItem(messageItem);
  }
}
