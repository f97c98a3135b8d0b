/*
 * A confirmation prompt that reports the user's answer through ConfMgr.notifyConfirmResult. The
 * positive button passes "1" and then calls ConfUtil.onEndOtherMeetingConfirmed. The negative
 * button and a cancel both pass "17" and then leave the conference.
 */
package com.belrozo.videobox.meetingdialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import app.ui.drawable.R;

import com.belrozo.videobox.ConfActivity2;
import com.belrozo.videobox.confapp.ConfMgr;
import com.belrozo.videobox.util.ConfUtil;

import us.zoom.androidlib.app.BaseDialogFragment;
import us.zoom.androidlib.widget.AppAlertDialog;

public class EndOtherMeetingDialog extends BaseDialogFragment {

  public EndOtherMeetingDialog() {
    setCancelable(true);
  }

  public static void show(FragmentManager fragmentManager) {
    Bundle args = new Bundle();
    EndOtherMeetingDialog dialog = new EndOtherMeetingDialog();
    dialog.setArguments(args);
    dialog.show(fragmentManager, EndOtherMeetingDialog.class.getName());
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    AppAlertDialog.Builder builder = new AppAlertDialog.Builder(getActivity());
    builder.setTitle(R.string.zm_alert_meeting_alert);
    builder.setMessage(R.string.zm_msg_conffail_single_meeting_restricted_confirm);
    builder.setPositiveButton(R.string.zm_btn_end_other_meeting, new DialogInterface.OnClickListener() {

      @Override
      public void onClick(DialogInterface dialog, int which) {
        // The result is reported only while the fragment is attached to an activity. If it is
        // detached, nothing is reported.
        ConfActivity2 activity = (ConfActivity2) getActivity();
        if (activity != null) {
          ConfMgr.getInstance().notifyConfirmResult(String.valueOf(1), true);
          ConfUtil.onEndOtherMeetingConfirmed();
        }
      }
    });

    builder.setNegativeButton(R.string.zm_btn_cancel, new DialogInterface.OnClickListener() {

      @Override
      public void onClick(DialogInterface dialog, int which) {
        ConfActivity2 activity = (ConfActivity2) getActivity();
        if (activity != null) {
          // The string "17" is built from an int and passed together with true, the same as in
          // onCancel.
          ConfMgr.getInstance().notifyConfirmResult(String.valueOf(17), true);
          ConfUtil.leaveConference(activity);
        }
      }
    });
    return builder.create();
  }

  @Override
  public void onCancel(DialogInterface dialog) {
    super.onCancel(dialog);

    ConfActivity2 activity = (ConfActivity2) getActivity();
    if (activity != null) {
      ConfMgr.getInstance().notifyConfirmResult(String.valueOf(17), true);
      ConfUtil.leaveConference(activity);
    }
  }
}
