/*
 * Asks the user to confirm expelling one attendee from the conference. present() puts the attendee
 * into the fragment arguments and shows the dialog under the class-name tag, which findDialog()
 * also uses for lookup. onCreateDialog() reads the attendee back into a field, and the OK button
 * passes its userId to ConfMgr. When no attendee can be read, an empty dialog is built and
 * onResume() closes it.
 */
package com.belrozo.videobox.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.R;
import com.belrozo.videobox.confapp.ConfMgr;
import com.belrozo.videobox.view.AttendeeItem;

import us.zoom.androidlib.app.BaseActivity;
import us.zoom.androidlib.app.BaseDialogFragment;
import us.zoom.androidlib.util.StringUtil;
import us.zoom.androidlib.widget.dialog.DialogBuilder;

public class AttendeeDialog extends BaseDialogFragment {
    /**
     * Set only in onCreateDialog from the arguments. It stays null before that, and also when the
     * arguments carry no attendee.
     */
    private AttendeeItem attendee;

    public AttendeeDialog() {
        this.setCancelable(true);
    }

    /**
     * Returns null when no fragment with this tag is attached.
     */
    public static AttendeeDialog findDialog(FragmentManager fragmentManager) {
        return (AttendeeDialog) fragmentManager.findFragmentByTag(AttendeeDialog.class.getName());
    }

    public static void present(BaseActivity activity, AttendeeItem attendee) {
        AttendeeDialog dlg = new AttendeeDialog();
        Bundle args = new Bundle();
        // The attendee is stored in the arguments, not only in a field, because onCreateDialog
        // reads it from there when the fragment is rebuilt.
        args.putSerializable("attendee_item", attendee);
        dlg.setArguments(args);
        dlg.show(activity.getSupportFragmentManager(), AttendeeDialog.class.getName());
    }

    private void expelAttendee() {
        // Does nothing when there is no attendee or when its userId is null or empty.
        if (this.attendee != null && !StringUtil.isEmptyOrNull(this.attendee.userId)) {
            ConfMgr.getInstance().expelAttendee(this.attendee.userId);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // attendee 为空时关闭对话框
        if (this.attendee == null) {
            // Uses the state-loss variant so the dismiss can still be committed after the activity
            // has saved its state.
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    public AttendeeItem getAttendee() {
        return attendee;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (args == null) {
            return createEmptyDialog();
        }
        attendee = (AttendeeItem) args.getSerializable("attendee_item");
        if (attendee == null) {
            return createEmptyDialog();
        }

        // The attendee name is passed twice to fill both format arguments of the confirmation
        // title.
        String strMsg = getString(R.string.zm_alert_expel_user_confirm_webinar_63825,
                attendee.name,
                attendee.name);

        DialogBuilder builder = new DialogBuilder(getActivity());
        builder.setTitle(strMsg);
        builder.setCancelable(true);
        // Cancel has an empty listener, so the dialog just closes and nobody is expelled.
        builder.setNegativeButton(R.string.zm_btn_cancel,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        builder.setPositiveButton(R.string.zm_btn_ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                expelAttendee();
            }
        });
        return builder.create();
    }
}
