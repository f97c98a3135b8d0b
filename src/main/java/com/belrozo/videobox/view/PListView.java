package com.belrozo.videobox.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The meeting's participant list.
 */
public class PListView extends ListView {

    /** The sections of the list; their declaration order is the order on screen. */
    public enum ParticipantGroup {
        MySelf,
        Host,
        ComputerAudio,
        RaisedHands,
        Cohost,
        Interpreter,
        UnmuteAudio,
        Others
    }

    public PListView(Context context) {
        super(context);
    }

    public PListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
