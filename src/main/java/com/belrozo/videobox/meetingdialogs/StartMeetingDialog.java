/*
 * A Yes/No prompt. Yes leaves the current meeting, stops the conference process, and then polls
 * every 100 ms until that process is gone before starting the requested meeting through
 * ConfActivity2.startMeeting. newInstance puts meetingNumber and meetingId in the arguments, and
 * tryJoinMeeting reads them back.
 */
package com.belrozo.videobox.meetingdialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import app.ui.drawable.R;

import com.belrozo.videobox.ConfActivity2;
import com.belrozo.videobox.meeting.MeetingJoinHelper;
import com.belrozo.videobox.ptapp.PTApp;

import us.zoom.androidlib.app.BaseActivity;
import us.zoom.androidlib.app.BaseDialogFragment;
import us.zoom.androidlib.util.StringUtil;
import us.zoom.androidlib.widget.AppAlertDialog;

public class StartMeetingDialog extends BaseDialogFragment {

  public StartMeetingDialog() {
    setCancelable(true);
  }

  private void tryJoinMeeting() {
    Bundle args = getArguments();
    if (args == null) {
      return;
    }

    final long meetingNumber = args.getLong("meetingNumber", 0);
    final String meetingId = args.getString("meetingId");

    // At least a non-zero number or a non-empty id is needed. If both are missing, the method
    // returns before leaving or stopping anything.
    if (meetingNumber == 0 && StringUtil.isEmptyOrNull(meetingId)) {
      return;
    }

    // These calls run before the activity check, so the current meeting is left even if the
    // fragment is already detached.
    PTApp.getInstance().leaveCurrentMeeting();
    PTApp.getInstance().stopConfProcess();

    final BaseActivity activity = (BaseActivity) getActivity();
    if (activity == null) {
      return;
    }

    // Re-post every 100 ms until the conference process is no longer running
    final Runnable retry = new Runnable() {
      @Override
      public void run() {
        if (PTApp.getInstance().isConfProcessRunning()) {
          activity.getWindow().getDecorView().postDelayed(this, 100);
        } else {
          // MeetingJoinHelper is notified only when startMeeting reports success.
          if (ConfActivity2.startMeeting(activity, meetingNumber, meetingId)) {
            MeetingJoinHelper.onMeetingStarting(meetingNumber);
          }
        }
      }
    };
    activity.getWindow().getDecorView().postDelayed(retry, 100);
  }

  /**
   * Either value may be empty, but tryJoinMeeting acts only when at least one of them is set.
   */
  public static StartMeetingDialog newInstance(long meetingNumber,
      String meetingId)  {
    StartMeetingDialog fragment = new StartMeetingDialog();
    Bundle arguments = new Bundle();
    arguments.putLong("meetingNumber", meetingNumber);
    arguments.putString("meetingId", meetingId);
    fragment.setArguments(arguments);
    return fragment;
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {

    AppAlertDialog.Builder builder = new AppAlertDialog.Builder(getActivity());
    builder.setTitle(R.string.zm_alert_switch_start_meeting);
    builder.setCancelable(true);
    builder.setNegativeButton(R.string.zm_btn_no,
        new DialogInterface.OnClickListener() {

          // The empty handler only lets the button close the dialog. Nothing else happens.
          @Override
          public void onClick(DialogInterface dialog, int which) {
          }
        });

    builder.setPositiveButton(R.string.zm_btn_yes,
        new DialogInterface.OnClickListener() {

          @Override
          public void onClick(DialogInterface dialog, int which) {
            tryJoinMeeting();
          }
        });

    return builder.create();
  }


}
