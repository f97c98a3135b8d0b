/*
 * Asks the user to confirm stopping the meeting recording. OK calls
 * ConfUtil.toggleRecording(false), and Cancel only closes the dialog. present() shows a new
 * instance under the class-name tag with no arguments, so onCreateDialog() reads nothing from a
 * bundle.
 */
package com.belrozo.videobox.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.belrozo.videobox.R;
import com.belrozo.videobox.util.ConfUtil;

import us.zoom.androidlib.app.BaseActivity;
import us.zoom.androidlib.app.BaseDialogFragment;
import us.zoom.androidlib.widget.dialog.DialogBuilder;

/**
 * 停止录制对话框
 */
public class StopRecordDialog extends BaseDialogFragment {

    public StopRecordDialog() {
        // Cancelable, so a back press closes it and recording is not changed.
        this.setCancelable(true);
    }

    public static void present(BaseActivity activity) {
        StopRecordDialog dlg = new StopRecordDialog();
        dlg.show(activity.getSupportFragmentManager(), StopRecordDialog.class.getName());
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        DialogBuilder builder = new DialogBuilder(getActivity());
        builder.setTitle(R.string.zm_title_confim_stop_record_25514);
        builder.setPositiveButton(R.string.zm_btn_ok,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ConfUtil.toggleRecording(false);
                    }
                });
        // Cancel has an empty listener, so closing the dialog is its only effect.
        builder.setNegativeButton(R.string.zm_btn_cancel,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        return builder.create();
    }

}
