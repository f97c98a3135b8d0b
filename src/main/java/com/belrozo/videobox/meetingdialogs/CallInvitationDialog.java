/*
 * Prompts the user about an incoming call described by a MeetingInvitation. showInvitation stores
 * the invitation in the arguments under "invitation" and adds the fragment under its class-name
 * tag. onCreateDialog reads the invitation back into the field that dismissInvitation and onCancel
 * use later. Accept hands the invitation to IntegrationActivity.acceptInvitation and then leaves
 * the current conference. Decline cancels the dialog, so it and a back press both reach onCancel,
 * which passes the invitation to IntegrationActivity.declineInvitation.
 */
package com.belrozo.videobox.meetingdialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentManager;

import app.ui.drawable.R;

import com.belrozo.videobox.ConfActivity2;
import com.belrozo.videobox.IntegrationActivity;
import com.belrozo.videobox.ptapp.MeetingInvitation;
import com.belrozo.videobox.util.ConfUtil;

import us.zoom.androidlib.app.BaseDialogFragment;
import us.zoom.androidlib.widget.AppAlertDialog;

public class CallInvitationDialog extends BaseDialogFragment {

  private MeetingInvitation invitation;

  public CallInvitationDialog() {
    setCancelable(true);
  }

  /**
   * Finds the shown dialog by its class-name tag and dismisses it only when the invitation's
   * meeting number equals leaveReason. It does nothing if no dialog is found or if onCreateDialog
   * has not yet set the invitation.
   */
  public static void dismissInvitation(ConfActivity2 activity, long leaveReason) {
    FragmentManager fragmentManager = activity.getSupportFragmentManager();
    if (fragmentManager == null) {
      return;
    }

    final CallInvitationDialog callInvitationDialog =
        (CallInvitationDialog) fragmentManager
            .findFragmentByTag(CallInvitationDialog.class.getName());
    if (callInvitationDialog == null) {
      return;
    }
    if (callInvitationDialog.invitation == null
        || callInvitationDialog.invitation.getMeetingNumber() != leaveReason) {
      return;
    }

    callInvitationDialog.dismiss();
  }

  public static void showInvitation(ConfActivity2 activity,
      MeetingInvitation invitation) {

    Bundle args = new Bundle();
    // The arguments Bundle is kept with the fragment's state, so onCreateDialog can read the
    // invitation again when the fragment is recreated.
    args.putSerializable("invitation", invitation);

    CallInvitationDialog confirmFragment = new CallInvitationDialog();
    confirmFragment.setArguments(args);
    confirmFragment.show(activity.getSupportFragmentManager(),
        CallInvitationDialog.class.getName());
  }

  private void acceptInvitation(MeetingInvitation invitation) {

    ConfActivity2 activity = (ConfActivity2) getActivity();
    if (activity == null) {
      return;
    }
    // The invitation is handed over first, and only then is the current conference left.
    IntegrationActivity.acceptInvitation(
        activity.getApplicationContext(), invitation);
    ConfUtil.leaveConference(activity);
  }

  /**
   * Passes the invitation to IntegrationActivity.declineInvitation using the application context.
   * It does nothing when the fragment is detached.
   */
  private void joinInvitation(MeetingInvitation invitation) {

    ConfActivity2 activity = (ConfActivity2) getActivity();
    if (activity == null) {
      return;
    }
    IntegrationActivity.declineInvitation(
        activity.getApplicationContext(), invitation);
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {

    Bundle args = getArguments();
    if (args == null) {
      return createEmptyDialog();
    }

    // When the invitation is null, a bare dialog is returned and the field stays null, so onCancel
    // and dismissInvitation both skip it.
    invitation = (MeetingInvitation) args.getSerializable("invitation");
    if (invitation == null) {
      return (new AppAlertDialog.Builder(getActivity())).create();
    }

    String msg = null;
    // The group message, with name and member count, is used only when both the group id and the
    // group name are non-empty. Otherwise the one-to-one message is used.
    if (!TextUtils.isEmpty(invitation.getGroupId())
        && !TextUtils.isEmpty(invitation.getGroupName())) {
      msg = getResources().getString(R.string.zm_msg_calling_new_group_54639,
          invitation.getGroupName(),
          invitation.getGroupMemberCount());
    } else {
      msg = getResources().getString(R.string.zm_msg_calling_new_11_54639);
    }

    AppAlertDialog.Builder builder = new AppAlertDialog.Builder(getActivity());
    builder.setTitle(invitation.getCallerName());
    builder.setMessage(msg);
    builder.setNegativeButton(R.string.zm_btn_decline, new DialogInterface.OnClickListener() {

      @Override
      public void onClick(DialogInterface dialog, int which) {
        // cancel() is used here, not dismiss(), so that onCancel runs and the decline path fires.
        dialog.cancel();
      }
    });
    builder.setPositiveButton(R.string.zm_btn_accept, new DialogInterface.OnClickListener() {

      @Override
      public void onClick(DialogInterface dialog, int which) {
        acceptInvitation(invitation);
      }
    });
    return builder.create();
  }

  @Override
  public void onCancel(DialogInterface dialog) {
    super.onCancel(dialog);

    if (invitation != null) {
      joinInvitation(invitation);
    }
  }

}
