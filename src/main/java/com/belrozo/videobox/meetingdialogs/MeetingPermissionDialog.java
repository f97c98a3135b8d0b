/*
 * A one-button notice. Both the button and a cancel call leaveMeeting on the host activity, and
 * touches outside the dialog are ignored.
 */
package com.belrozo.videobox.meetingdialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import app.ui.drawable.R;

import com.belrozo.videobox.ConfActivity2;

import us.zoom.androidlib.app.BaseDialogFragment;
import us.zoom.androidlib.widget.AppAlertDialog;

public class MeetingPermissionDialog extends BaseDialogFragment {

  public static void show(FragmentManager fragmentManager) {
    MeetingPermissionDialog fragment = new MeetingPermissionDialog();
    fragment.show(fragmentManager, MeetingPermissionDialog.class.getName());
  }

  /**
   * Does nothing when the fragment is detached. Otherwise the host, cast to ConfActivity2, leaves
   * the meeting.
   */
  private void leaveMeeting() {
    ConfActivity2 activity = (ConfActivity2) getActivity();
    if (activity == null) {
      return;
    }

    activity.leaveMeeting();
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    AppAlertDialog.Builder builder = new AppAlertDialog.Builder(getActivity());
    builder.setCancelable(true);
    builder.setTitle(R.string.zm_title_permission_prompt);
    builder.setMessage(R.string.zm_msg_meeting_permission);
    builder.setPositiveButton(R.string.zm_btn_got_it,
        new DialogInterface.OnClickListener() {

          @Override
          public void onClick(DialogInterface dialog, int which) {
            leaveMeeting();
          }
        });
    Dialog dialog = builder.create();
    // With outside touches ignored, only the button or a back press closes the notice, and both of
    // them leave.
    dialog.setCanceledOnTouchOutside(false);
    return dialog;
  }

  @Override
  public void onCancel(DialogInterface dialog) {
    super.onCancel(dialog);

    leaveMeeting();
  }
}
