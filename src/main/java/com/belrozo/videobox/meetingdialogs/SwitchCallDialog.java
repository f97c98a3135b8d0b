/*
 * A Yes/No prompt whose title depends on the isStart argument. Yes forwards the urlAction and
 * screenName arguments to ConfActivity2.switchCall. The arguments are read once in onCreateDialog
 * and held in final locals for the click handler.
 */
package com.belrozo.videobox.meetingdialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import app.ui.drawable.R;

import com.belrozo.videobox.ConfActivity2;

import us.zoom.androidlib.app.BaseDialogFragment;
import us.zoom.androidlib.widget.AppAlertDialog;

public class SwitchCallDialog extends BaseDialogFragment {

  public SwitchCallDialog() {
    setCancelable(true);
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    Bundle args = getArguments();
    // Without arguments, createEmptyDialog() is returned instead of the prompt.
    if (args == null) {
      return createEmptyDialog();
    }
    final String screenName = args.getString("screenName");
    final String urlAction = args.getString("urlAction");
    // isStart is false when absent, which selects the plain switch-call title.
    boolean isStart = args.getBoolean("isStart", false);

    AppAlertDialog.Builder builder = new AppAlertDialog.Builder(getActivity());
    builder.setTitle(isStart ? R.string.zm_alert_switch_call_start
        : R.string.zm_alert_switch_call);
    builder.setCancelable(true);
    builder.setNegativeButton(R.string.zm_btn_no,
        new DialogInterface.OnClickListener() {

          @Override
          public void onClick(DialogInterface dialog, int which) {
          }
        });

    builder.setPositiveButton(R.string.zm_btn_yes,
        new DialogInterface.OnClickListener() {

          @Override
          public void onClick(DialogInterface dialog, int which) {

            // Does nothing when the fragment is detached. Null strings from the arguments are
            // passed on unchanged.
            ConfActivity2 activity = (ConfActivity2) getActivity();
            if (activity != null) {
              activity.switchCall(urlAction, screenName);
            }
          }
        });

    return builder.create();
  }


}
