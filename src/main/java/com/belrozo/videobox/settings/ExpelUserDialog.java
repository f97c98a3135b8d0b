/*
 * Shows a cancelable confirmation asking whether to remove a conference participant, identified by
 * a user id passed in the fragment arguments. show() puts the id in a Bundle and adds the dialog
 * under its class name, which is the tag find() looks up. onCreateDialog resolves the user through
 * ConfMgr, builds the message from their screen name and stores the id in the userId field. When
 * the arguments or the user are missing, the field stays or is reset to 0 and onResume dismisses
 * the resulting empty dialog. Pressing OK looks the user up again and sends command 30 for the id.
 */
package com.belrozo.videobox.settings;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.belrozo.videobox.confapp.CmmConfContext;
import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.ConfMgr;

import app.res.main.R;
import us.zoom.androidlib.app.BaseActivity;
import us.zoom.androidlib.app.BaseDialogFragment;
import us.zoom.androidlib.widget.dialog.DialogBuilder;

public class ExpelUserDialog extends BaseDialogFragment {
  /**
   * 0 means there is no user to act on; onCreateDialog sets it and onResume reads it.
   */
  private long userId = 0;

  public ExpelUserDialog() {
    setCancelable(true);
  }

  /**
   * Returns null when no fragment with the class-name tag used by show() is attached.
   */
  public static ExpelUserDialog find(androidx.fragment.app.FragmentManager fragmentManager) {
    return (ExpelUserDialog) fragmentManager.findFragmentByTag(ExpelUserDialog.class.getName());
  }

  public static void show(BaseActivity connectedUserFragment, long userId) {
    ExpelUserDialog dialog = new ExpelUserDialog();
    Bundle args = new Bundle();
    args.putLong("userId", userId);
    dialog.setArguments(args);
    dialog.show(connectedUserFragment.getSupportFragmentManager(), ExpelUserDialog.class.getName());
  }

  /**
   * The user is looked up again at click time, so no command is sent if the participant is gone by
   * the time OK is pressed.
   */
  private void expelUser() {
    Bundle args = getArguments();
    if (args == null) return;

    long userId = args.getLong("userId");
    CmmUser user = ConfMgr.getInstance().getUserById(userId);
    if (user == null) return;

    ConfMgr.getInstance().handleUserCmd(30, userId);
  }

  @Override
  public void onResume() {
    super.onResume();
    // Both empty-dialog paths in onCreateDialog leave the id at 0: missing arguments never set it,
    // and an unknown user resets it.
    if (this.userId == 0L) {
      dismissAllowingStateLoss();
    }
  }

  @Override
  public void onStart() {
    super.onStart();
  }

  public long getUserId() {
    return userId;
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    Bundle args = getArguments();
    if (args == null) {
      return createEmptyDialog();
    }

    // Bundle.getLong returns 0 when the key is absent, which then takes the same path as an
    // unknown user.
    userId = args.getLong("userId");
    CmmUser user = ConfMgr.getInstance().getUserById(userId);

    CmmConfContext confContext = ConfMgr.getInstance().getConfContext();
    boolean isMeeting = false;
    if (confContext != null) {
      isMeeting = confContext.isMeeting();
    }

    if (user == null) {
      userId = 0;
      return createEmptyDialog();
    }
    String confirmTitle;
    if (isMeeting) {
      // The meeting message inserts the screen name twice, once for each placeholder in that
      // string.
      confirmTitle = getString(R.string.zm_alert_expel_user_confirm_meeting_63825, user.getScreenName(), user.getScreenName());
    } else {
      confirmTitle = getString(R.string.zm_alert_expel_user_confirm_63825, user.getScreenName());
    }

    DialogBuilder builder = new DialogBuilder(getActivity());
    builder.setMessage(confirmTitle);
    builder.setCancelable(true);
    // Cancel runs no action of its own.
    builder.setNegativeButton(R.string.zm_btn_cancel, new DialogInterface.OnClickListener() {

      @Override
      public void onClick(DialogInterface dialog, int which) {
      }
    });
    builder.setPositiveButton(R.string.zm_btn_ok, new DialogInterface.OnClickListener() {

      @Override
      public void onClick(DialogInterface dialog, int which) {
        expelUser();
      }
    });
    return builder.create();
  }

}
