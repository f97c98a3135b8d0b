/*
 * Reads a URL from a text field and passes it to ConfCallHelper.shareUrl. The Cancel button and a
 * cancel both call cancelShare. Touches outside the dialog do not close it.
 */
package com.belrozo.videobox.meetingdialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.FragmentManager;

import app.ui.drawable.R;

import com.belrozo.videobox.ConfActivityNormal;
import com.belrozo.videobox.confapp.sharevideo.ConfCallHelper;
import com.belrozo.videobox.dialog.AlertDialogHelper;

import us.zoom.androidlib.app.BaseDialogFragment;
import us.zoom.androidlib.widget.AppAlertDialog;

public class ShareUrlDialog extends BaseDialogFragment {

  public ShareUrlDialog() {
    setCancelable(true);
  }

  public static void show(FragmentManager fragmentManager) {
    Bundle args = new Bundle();
    ShareUrlDialog dialog = new ShareUrlDialog();
    dialog.setArguments(args);
    dialog.show(fragmentManager, ShareUrlDialog.class.getName());
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    LayoutInflater inflater = LayoutInflater.from(getActivity());
    View v = inflater.inflate(R.layout.zm_inputurl, null, false);
    final EditText inputUrl = v.findViewById(R.id.inputurl);

    AppAlertDialog.Builder builder = new AppAlertDialog.Builder(getActivity());
    builder.setTitle(R.string.zm_btn_share_url);
    builder.setView(v);

    builder.setPositiveButton(R.string.zm_btn_share, new DialogInterface.OnClickListener() {

      @Override
      public void onClick(DialogInterface dialog, int which) {
        // The check below trims the text, but the untrimmed text is what gets prefixed and shared.
        String url = inputUrl.getText().toString();
        ConfActivityNormal activity = (ConfActivityNormal) getActivity();
        // Input that is empty or only whitespace shows the invalid-URL alert on the host activity
        // and shares nothing.
        if ("".equals(url.trim())) {
          if (activity != null) {
            AlertDialogHelper.showAlert(activity, activity.getSupportFragmentManager(), R.string.zm_alert_invlid_url, true);
          }
          return;
        }
        if (!(url.startsWith("http://") || url.startsWith("https://"))) {
          url = "http://" + url;
        }
        ConfCallHelper.getInstance().shareUrl(url);
      }
    });

    builder.setNegativeButton(R.string.zm_btn_cancel, new DialogInterface.OnClickListener() {

      @Override
      public void onClick(DialogInterface dialog, int which) {
        ConfCallHelper.getInstance().cancelShare();
      }
    });

    Dialog dialog = builder.create();
    dialog.setCanceledOnTouchOutside(false);
    return dialog;
  }

  @Override
  public void onCancel(DialogInterface dialog) {
    super.onCancel(dialog);

    // Mirrors the Cancel button, so a back press also cancels the share.
    ConfCallHelper.getInstance().cancelShare();
  }

}
