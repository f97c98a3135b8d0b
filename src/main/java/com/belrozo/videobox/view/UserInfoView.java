package com.belrozo.videobox.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrozo.videobox.R;
import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.ConfMgr;

/**
 * A meeting participant's panel: the screen name and role, and a close button that asks the
 * {@link Listener} to close it.
 */
public class UserInfoView extends LinearLayout {

    /** Told when the panel should close. */
    public interface Listener {
        void onCloseRequested();
    }

    private final TextView nameView;
    private final TextView roleView;
    private Listener listener;
    private long userId;

    public UserInfoView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.zm_user_info_view, this, true);
        nameView = findViewById(R.id.txtScreenName);
        roleView = findViewById(R.id.txtRole);
        findViewById(R.id.btnClose).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCloseRequested();
                }
            }
        });
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    /**
     * Shows the user as the meeting has them now. When they are not in the meeting, closeIfGone
     * asks the listener to close the panel.
     */
    public void updateUI(boolean closeIfGone) {
        CmmUser user = ConfMgr.getInstance().getUserById(userId);
        if (user == null) {
            nameView.setText("");
            roleView.setText("");
            if (closeIfGone && listener != null) {
                listener.onCloseRequested();
            }
            return;
        }
        nameView.setText(user.getScreenName());
        roleView.setText(user.isHost() ? R.string.zm_lbl_role_host
                : user.isCoHost() ? R.string.zm_lbl_role_cohost : R.string.zm_lbl_role_attendee);
    }
}
