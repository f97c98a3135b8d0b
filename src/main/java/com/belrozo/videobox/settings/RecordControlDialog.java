/*
 * Offers pause or resume, plus stop, for the meeting recording in a transparent dialog.
 * createControlView reads the record manager's paused state once, when the dialog is built, and
 * shows only the one of pause or resume that matches it. Every button click starts its action and
 * then closes the dialog through finishFragment.
 */
package com.belrozo.videobox.settings;

import android.app.Dialog;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.View;

import com.belrozo.videobox.R;
import com.belrozo.videobox.confapp.ConfMgr;
import com.belrozo.videobox.confapp.RecordMgr;
import com.belrozo.videobox.dialog.StopRecordDialog;
import com.belrozo.videobox.util.ConfUtil;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.widget.ZMAlertDialog;

public class RecordControlDialog extends ZMDialogFragment implements View.OnClickListener {
   private View pauseButton;
   private View stopButton;
   private View resumeButton;

   private View createControlView() {
      View controlView = View.inflate(new ContextThemeWrapper(this.getActivity(), R.style.ZMDialog_Material), R.layout.zm_record_control, null);
      this.pauseButton = controlView.findViewById(R.id.btnPauseRecord);
      this.stopButton = controlView.findViewById(R.id.btnStopRecord);
      this.resumeButton = controlView.findViewById(R.id.btnResumeRecord);
      RecordMgr recMgr = ConfMgr.getInstance().getRecordMgr();
      // A missing record manager is treated as not paused, so the pause button shows. 8 is
      // View.GONE and 0 is View.VISIBLE.
      if (recMgr != null && recMgr.isRecordingPaused()) {
         this.pauseButton.setVisibility(8);
         this.resumeButton.setVisibility(0);
         this.resumeButton.setOnClickListener(this);
      } else {
         this.pauseButton.setVisibility(0);
         this.resumeButton.setVisibility(8);
         // Only whichever of pause or resume is visible gets a click listener.
         this.pauseButton.setOnClickListener(this);
      }

      this.stopButton.setOnClickListener(this);
      return controlView;
   }

   public static void show(androidx.fragment.app.FragmentManager fm) {
      RecordControlDialog dlg = new RecordControlDialog();
      dlg.setArguments(new Bundle());
      dlg.show(fm, RecordControlDialog.class.getName());
   }

   @Override
   public void dismiss() {
      this.finishFragment(true);
   }

   @Override
   public Dialog onCreateDialog(Bundle savedInstanceState) {
      ZMAlertDialog.Builder builder = new ZMAlertDialog.Builder(this.getActivity());
      builder.setCancelable(true);
      builder.setView(this.createControlView());
      builder.setTheme(R.style.ZMDialog_Material_Transparent);
      return builder.create();
   }

   @Override
   public void onClick(View v) {
      int id = v.getId();
      if (id == R.id.btnPauseRecord) {
         ConfUtil.pauseRecord();
      } else if (id == R.id.btnStopRecord) {
         ZMActivity activity = (ZMActivity)this.getActivity();
         if (activity != null) {
            // Stop does not end the recording directly. It opens StopRecordDialog, and only when
            // an activity is attached.
            StopRecordDialog.present((us.zoom.androidlib.app.BaseActivity) activity);
         }
      } else if (id == R.id.btnResumeRecord) {
         ConfUtil.resumeRecord();
      }

      // Runs after every click, including a stop tap when no activity is attached.
      this.dismiss();
   }
}
