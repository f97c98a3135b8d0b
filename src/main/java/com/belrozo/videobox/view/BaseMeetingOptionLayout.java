package com.belrozo.videobox.view;

import android.content.Context;
import android.text.InputType;
import android.text.method.NumberKeyListener;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

/**
 * Base of the option lists of a meeting form: it holds the meeting being edited and tells the
 * {@link MeetingOptionListener} when an option changes.
 */
public class BaseMeetingOptionLayout extends LinearLayout {

    /** The form that holds the options. */
    public interface MeetingOptionListener {
        void onOptionChanged();

        /** The form's fragment. */
        Fragment getFragmentContext();
    }

    /** Takes the characters a meeting password may have: letters, digits and {@code @ * _ -}. */
    public static class PasswordKeyListener extends NumberKeyListener {

        private static final char[] ACCEPTED =
                "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789@*_-".toCharArray();

        @Override
        protected char[] getAcceptedChars() {
            return ACCEPTED;
        }

        @Override
        public int getInputType() {
            return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD;
        }
    }

    private MeetingOptionListener meetingOptionListener;
    private MeetingItem meetingItem;

    public BaseMeetingOptionLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setmMeetingOptionListener(MeetingOptionListener listener) {
        this.meetingOptionListener = listener;
    }

    public void setMeetingItem(MeetingItem meetingItem) {
        this.meetingItem = meetingItem;
    }

    protected MeetingItem getMeetingItem() {
        return meetingItem;
    }

    protected void notifyOptionChanged() {
        if (meetingOptionListener != null) {
            meetingOptionListener.onOptionChanged();
        }
    }
}
