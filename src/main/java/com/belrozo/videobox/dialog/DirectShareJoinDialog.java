/*
 * Confirms switching from the current call to a meeting identified by number, id, password and
 * personal link. newInstance packs these into the arguments, and Yes runs joinMeeting. joinMeeting
 * ends the current call, then polls every 100 ms on the activity's decor view until no call is
 * active, and finally calls ConfActivity2.joinMeeting. The No handler has an empty body.
 */
package com.belrozo.videobox.dialog;

import app.ui.drawable.R;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.belrozo.videobox.ConfActivity2;
import com.belrozo.videobox.ptapp.PTApp;


import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.util.StringUtil;
import us.zoom.androidlib.widget.dialog.DialogBuilder;

public class DirectShareJoinDialog extends ZMDialogFragment {
    public DirectShareJoinDialog() {
        super();
        setCancelable(true);
    }

    public static DirectShareJoinDialog newInstance(long meetingNumber, String meetingId, String passWord, String personalLink) {
        DirectShareJoinDialog fragment = new DirectShareJoinDialog();

        Bundle args = new Bundle();
        args.putLong("meetingNumber", meetingNumber);
        args.putString("meetingId", meetingId);
        args.putString("passWord", passWord);
        args.putString("personalLink", personalLink);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle arg0) {
        DialogBuilder builder = new DialogBuilder(getActivity());
        builder.setTitle(R.string.zm_alert_switch_call_direct_share_97592);
        builder.setCancelable(true);
        builder.setNegativeButton(R.string.zm_btn_no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.setPositiveButton(R.string.zm_btn_yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                joinMeeting();
            }
        });

        return builder.create();
    }

    private void joinMeeting() {
        Bundle bundle = getArguments();
        if (bundle == null) {
            return;
        }

        final long meetingNumber = bundle.getLong("meetingNumber", 0);
        final String meetingId = bundle.getString("meetingId");
        final String passWord = bundle.getString("passWord");
        final String personalLink = bundle.getString("personalLink");
        // Needs a nonzero number or a non-empty id. For example, number 0 with a null id returns
        // before the current call is touched.
        if (meetingNumber == 0 && StringUtil.isEmptyOrNull(meetingId)) {
            return;
        }

        // Hang-up and leave both run before the activity check, so the current call ends even if
        // the fragment has already detached.
        PTApp.getInstance().hangUpCurrentCall();
        PTApp.getInstance().leaveCurrentCall();

        // Captured as final so the runnable keeps posting to this same window after the dialog has
        // gone.
        final ZMActivity activity = (ZMActivity) getActivity();
        if (activity == null) {
            return;
        }

        // Wait until the current call has ended before joining the new one
        Runnable joinmeetingRunnable = new Runnable() {
            @Override
            public void run() {
                if (PTApp.getInstance().hasActiveCall()) {
                    // Re-posts the same runnable and checks again every 100 ms until hasActiveCall
                    // returns false. Only then is the join started.
                    activity.getWindow().getDecorView().postDelayed(this, 100);
                } else {
                    ConfActivity2.joinMeeting(activity, meetingNumber, meetingId, passWord, personalLink);
                }
            }
        };

        // The first check happens 100 ms after the hang-up.
        activity.getWindow().getDecorView().postDelayed(joinmeetingRunnable, 100);
    }
}
