package com.belrozo.videobox.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The meeting's bottom toolbar. Which buttons show is a bitmask (2 audio, 0x20 share, 0x40 video,
 * 0x80 participants, 0x100 chat, …); the chat button carries the unread count.
 */
public class ConfToolbar extends LinearLayout {

    private int buttons;
    private int unreadChats;

    public ConfToolbar(Context context) {
        super(context);
    }

    public ConfToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setButtons(int buttons) {
        this.buttons = buttons;
    }

    public int getButtons() {
        return buttons;
    }

    public void setChatsButton(int unreadCount) {
        this.unreadChats = unreadCount;
    }

    public int getChatsButton() {
        return unreadChats;
    }
}
