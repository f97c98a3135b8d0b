/*
 * A cancelable alert saying the meeting failed to start because an update is needed. Its positive
 * button starts the upgrade through the host activity, and its negative button runs nothing
 * itself. show() adds it under its class-name tag. When the dialog is being removed while hosted
 * by JoinByURLActivity, that activity is finished too.
 */
package com.belrozo.videobox.settings;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import app.res.R;
import com.belrozo.videobox.JoinByURLActivity;
import com.belrozo.videobox.util.UpgradeUtil;
import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.widget.ZMAlertDialog;

public class UpdateRequiredDialog extends ZMDialogFragment {
  public UpdateRequiredDialog() {
    setCancelable(true);
  }

  private void startUpdate() {
    // The host must be a ZMActivity, or the cast throws. A detached fragment does nothing.
    ZMActivity activity = (ZMActivity) getActivity();
    if (activity != null) {
      UpgradeUtil.startUpgrade(activity);
    }
  }

  public static void show(androidx.fragment.app.FragmentManager fragmentManager) {
    Bundle args = new Bundle();
    UpdateRequiredDialog dialog = new UpdateRequiredDialog();
    dialog.setArguments(args);
    dialog.show(fragmentManager, UpdateRequiredDialog.class.getName());
  }

  @Override
  public void onStart() {
    super.onStart();
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    String hintStr = getResources().getString(R.string.zm_msg_conffail_needupdate_confirm);

    ZMAlertDialog.Builder builder = new ZMAlertDialog.Builder(getActivity());
    builder.setTitle(R.string.zm_alert_start_conf_failed);
    builder.setMessage(hintStr);
    builder.setPositiveButton(R.string.zm_btn_update, new DialogInterface.OnClickListener() {

      @Override
      public void onClick(DialogInterface arg0, int arg1) {
        startUpdate();
      }
    });
    builder.setNegativeButton(R.string.zm_btn_cancel, new DialogInterface.OnClickListener() {

      @Override
      public void onClick(DialogInterface arg0, int arg1) {
      }
    });
    return builder.create();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // isRemoving is false when the fragment is destroyed only for recreation, so the activity is
    // finished only on real removal. The instanceof check is also false for a null activity.
    if (isRemoving() && getActivity() instanceof JoinByURLActivity) {
      // Close the join-by-URL activity together with this dialog.
      getActivity().finish();
    }
  }
}
