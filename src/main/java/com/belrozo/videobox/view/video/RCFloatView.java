package com.belrozo.videobox.view.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.belrozo.videobox.R;

/**
 * The floating button that starts and ends remote control of a shared screen. Each change of the
 * controlling state is told to its {@link RemoteControlButtonStatusListener}.
 */
public class RCFloatView extends TextView {

    public interface RemoteControlButtonStatusListener {
        void onRemoteControlButtonStatusChanged(boolean enable);
    }

    private RemoteControlButtonStatusListener listener;
    private boolean controlling;

    public RCFloatView(Context context) {
        this(context, null);
    }

    public RCFloatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText(R.string.zm_btn_remote_control_sharevideo);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setControlling(!controlling);
            }
        });
    }

    public void setRemoteControlButtonStatusListener(RemoteControlButtonStatusListener listener) {
        this.listener = listener;
    }

    public boolean isControlling() {
        return controlling;
    }

    public void setControlling(boolean controlling) {
        if (this.controlling == controlling) {
            return;
        }
        this.controlling = controlling;
        setText(controlling ? R.string.zm_btn_stop_remote_control_sharevideo : R.string.zm_btn_remote_control_sharevideo);
        if (listener != null) {
            listener.onRemoteControlButtonStatusChanged(controlling);
        }
    }

    /** Shows or hides the button; animate fades it. */
    public void setButtonVisible(boolean visible, boolean animate) {
        animate().cancel();
        if (animate) {
            setVisibility(View.VISIBLE);
            setAlpha(visible ? 0f : 1f);
            animate().alpha(visible ? 1f : 0f).withEndAction(visible ? null : new Runnable() {
                @Override
                public void run() {
                    setVisibility(View.GONE);
                }
            });
        } else {
            setAlpha(1f);
            setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Keeps the button in the bottom right corner of the part that the two rectangles (left, top,
     * right, bottom each) share: the video area and the shared screen on it.
     */
    public void updateLayout(int left1, int top1, int right1, int bottom1, int left2, int top2, int right2, int bottom2) {
        int right = Math.min(right1, right2);
        int bottom = Math.min(bottom1, bottom2);
        setX(Math.max(Math.max(left1, left2), right - getWidth()));
        setY(Math.max(Math.max(top1, top2), bottom - getHeight()));
    }
}
