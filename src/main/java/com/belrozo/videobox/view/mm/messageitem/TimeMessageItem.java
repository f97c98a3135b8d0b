/*
 * Shows a message's time as a separator row, formatting it through the meeting session and falling
 * back to a fixed label when formatting yields nothing usable.
 */
package com.belrozo.videobox.view.mm.messageitem;

import android.content.Context;
import android.widget.TextView;

import com.belrozo.videobox.MeetingSession;
import com.belrozo.videobox.util.MessageTimeFormatter;
import com.belrozo.videobox.view.mm.MessageItem;
import com.belrozo.videobox.view.mm.TimeItemView;

public class TimeMessageItem extends TimeItemView {

  public TimeMessageItem(Context context) {
    super(context);
  }

  @Override
  public void setMessageItem(MessageItem messageItem) {
    String time = MessageTimeFormatter.formatTime(MeetingSession.getInstance(), messageItem.messageTime, true);
    // A null result, or one containing the text "null", is replaced by the fixed label.
    if (time == null || time.contains("null")) {
      time = "Monday, 00:00 am";
    }
    TextView timeView = this.txtTime;
    // The time view may be null, in which case nothing is shown.
    if (timeView != null) {
      timeView.setText(time);
    }
  }
}
