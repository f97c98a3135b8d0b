/*
 * Offers to sign in as the conference host, using the name and email carried by the conference's
 * call-in country list. show() adds the dialog only when an activity is given, the conference is
 * connected and a conference context exists. onCreateDialog reads the context again and returns an
 * empty dialog if it or the list is missing. On OK, the email goes in an intent with the
 * login-as-host action to ChatHostActivity, and the current activity is then finished.
 */
package com.belrozo.videobox.settings;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.belrozo.videobox.ChatHostActivity;
import com.belrozo.videobox.confapp.CmmConfContext;
import com.belrozo.videobox.confapp.ConfMgr;
import com.belrozo.videobox.ptapp.CallinCountryList;
import com.belrozo.videobox.util.ActivityLauncher;

import app.res.main.R;
import us.zoom.androidlib.app.BaseActivity;
import us.zoom.androidlib.app.BaseDialogFragment;
import us.zoom.androidlib.widget.dialog.DialogBuilder;

public class HostLoginDialog extends BaseDialogFragment {

  public HostLoginDialog() {
    setCancelable(true);
  }

  /**
   * Each guard returns silently, so the caller gets no sign that the dialog was not shown.
   */
  public static void show(BaseActivity compatActivity) {
    if (compatActivity == null) {
      return;
    }

    ConfMgr confMgr = ConfMgr.getInstance();
    if (!confMgr.isConfConnected()) {
      return;
    }

    CmmConfContext confContext = confMgr.getConfContext();
    if (confContext == null) {
      return;
    }

    HostLoginDialog dlg = new HostLoginDialog();
    // The bundle stays empty; the dialog takes its data from the conference context instead.
    Bundle args = new Bundle();
    dlg.setArguments(args);
    dlg.show(compatActivity.getSupportFragmentManager(), HostLoginDialog.class.getName());
  }

  /**
   * email is passed on unchecked and may be null if the list returned none.
   */
  private void startHostLogin(String email) {
    Activity activity = (BaseActivity) getActivity();
    if (activity == null) {
      return;
    }
    Intent intent = new Intent(activity, ChatHostActivity.class);
    intent.setAction(ChatHostActivity.ACTION_LOGIN_AS_HOST);
    intent.putExtra(ChatHostActivity.EXTRA_EMAIL, email);
    // REORDER_TO_FRONT brings an existing ChatHostActivity in the task forward rather than
    // stacking a new one.
    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
    ActivityLauncher.startActivity(activity, intent);
    // The current activity finishes after the launch, leaving the host screen in front.
    activity.finish();
  }

  @Override
  public void onStart() {
    super.onStart();
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    // The context is checked again because onCreateDialog can also run when the fragment is
    // recreated, without the checks in show().
    CmmConfContext confContext = ConfMgr.getInstance().getConfContext();
    if (confContext == null) {
      return createEmptyDialog();
    }
    CallinCountryList callinCountryList = confContext.getCallinCountryList();
    if (callinCountryList == null) {
      return createEmptyDialog();
    }

    String name = callinCountryList.getName();
    // A null name becomes an empty string, so the message shows nothing in its place rather than
    // the text "null".
    if (name == null) {
      name = "";
    }
    String email = callinCountryList.getEmail();
    // The name fills both placeholders of the message string.
    String confirmTitle = getString(R.string.zm_msg_login_as_host, name, name);
    DialogBuilder builder = new DialogBuilder(getActivity());
    builder.setMessage(confirmTitle);
    builder.setCancelable(true);
    builder.setNegativeButton(R.string.zm_btn_cancel, new DialogInterface.OnClickListener() {

      @Override
      public void onClick(DialogInterface dialog, int which) {
      }
    });
    builder.setPositiveButton(R.string.zm_btn_ok, new DialogInterface.OnClickListener() {

      @Override
      public void onClick(DialogInterface dialog, int which) {
        startHostLogin(email);
      }
    });
    return builder.create();
  }

}
