/*
 * Text message view for messages sent by the local user: it inflates the send layout, builds its
 * bubble with false as the fourth background argument and uses the on-dark text color.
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
public class SendTextItem extends TextMessageView {

  public SendTextItem(Context context) {
    super(context);
  }

  @Override
  protected void inflateLayout() {
    inflate(getContext(), R.layout.zm_message_text_send, this);
  }

  @Override
  protected Drawable getMesageBackgroudDrawable() {
    return new MessageBackgroundDrawable(getContext(), 0, messageItem.bubbleStyle, false);
  }

  @Override
  protected int getTextColor() {
    // Replaces the inherited text color with the on-dark color resource for text inside the send
    // bubble.
    return getResources().getColor(R.color.zm_text_on_dark);
  }

  @Override
  public void setMessageItem(MessageItem message) {
    // Only delegates, so all binding happens in the superclass.
    super.setMessageItem(message);
  }
}
