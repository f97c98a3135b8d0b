/*
 * A LinearLayout holding one button built in code, whose label switches between returning to a
 * meeting and the meeting tab according to PTApp's active-meeting state, read when the view is
 * built and again on each refresh call.
 */
package com.belrozo.videobox.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.belrozo.videobox.ptapp.PTApp;

/**
 * The meeting bar shown where chat is off: its button says whether a meeting is going on.
 */
public class MeetingToolbar extends LinearLayout {

    private final Button meetingButton;
    private Fragment parentFragment;

    public MeetingToolbar(Context context) {
        this(context, null);
    }

    public MeetingToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        meetingButton = new Button(context);
        addView(meetingButton);
        // The label is set here so the button never starts blank; later meeting changes show only
        // when refresh is called again.
        refresh();
    }

    public void setParentFragment(Fragment fragment) {
        parentFragment = fragment;
    }

    public void refresh() {
        meetingButton.setText(PTApp.getInstance().hasActiveMeeting()
                ? com.belrozo.videobox.R.string.zm_btn_return_to_conf : com.belrozo.videobox.R.string.zm_tab_meeting);
    }
}
