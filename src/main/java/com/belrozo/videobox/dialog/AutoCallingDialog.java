/*
 * Shows the phone number that the conference is auto-calling and lets the user stop that call.
 * present() puts the number into the arguments and shows the dialog under the class-name tag.
 * onCreateDialog() inflates a themed layout that displays the number, and falls back to an empty
 * dialog when the activity, the arguments or the number is missing. Cancel cancels the auto call
 * through the conference status and records the cancellation in ConfMgr's conf data helper.
 * dismiss(), which dismissIfShowing also goes through, clears the helper's shown flag.
 */
package com.belrozo.videobox.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.R;
import com.belrozo.videobox.confapp.CmmConfStatus;
import com.belrozo.videobox.confapp.ConfMgr;

import us.zoom.androidlib.app.BaseActivity;
import us.zoom.androidlib.app.BaseDialogFragment;
import us.zoom.androidlib.util.StringUtil;
import us.zoom.androidlib.widget.dialog.DialogBuilder;

public class AutoCallingDialog extends BaseDialogFragment {

    public AutoCallingDialog() {
        // Not cancelable, so a back press does not close it. The user has to use the Cancel
        // button, or callers use dismissIfShowing.
        this.setCancelable(false);
    }

    /**
     * Finds the dialog by the class-name tag that present() uses. Does nothing if none is
     * attached; otherwise the dismiss override also clears the shown flag.
     */
    public static void dismissIfShowing(FragmentManager fragmentManager) {
        AutoCallingDialog dlg = findDialog(fragmentManager);
        if (dlg != null) {
            dlg.dismiss();
        }
    }

    public static void present(BaseActivity activity, String phoneNumber) {
        AutoCallingDialog dlg = new AutoCallingDialog();
        Bundle args = new Bundle();
        args.putString("args_phone_number", phoneNumber);
        dlg.setArguments(args);
        dlg.show(activity.getSupportFragmentManager(), AutoCallingDialog.class.getName());
    }

    private static AutoCallingDialog findDialog(FragmentManager fragmentManager) {
        return (AutoCallingDialog) fragmentManager.findFragmentByTag(AutoCallingDialog.class.getName());
    }

    private View createView(String phoneNumber) {
        // Inflating through a ContextThemeWrapper applies the ZMDialog_Material style to the
        // layout, whatever the activity's theme is.
        Context themedContext = new ContextThemeWrapper(getActivity(), R.style.ZMDialog_Material);
        View view = View.inflate(themedContext, R.layout.zm_dialog_auto_calling, null);
        TextView txtPhoneNumber = view.findViewById(R.id.txtPhoneNumber);
        txtPhoneNumber.setText(phoneNumber);
        return view;
    }

    /**
     * Resets the conference-data "auto calling dialog shown" flag after the base dismiss has run.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        ConfMgr.getInstance().getConfDataHelper().setAutoCallingDialogShown(false);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A detached fragment has no activity. In that case nothing is inflated and an empty
        // dialog is returned.
        BaseActivity activity = (BaseActivity) getActivity();
        if (activity == null) {
            return createEmptyDialog();
        }
        Bundle args = getArguments();
        if (args == null) {
            return createEmptyDialog();
        }
        String phoneNumber = args.getString("args_phone_number");
        // A null number and an empty number both produce the empty dialog.
        if (StringUtil.isEmptyOrNull(phoneNumber)) {
            return createEmptyDialog();
        }

        View view = createView(phoneNumber);
        if (view == null) {
            return createEmptyDialog();
        }

        DialogBuilder builder = new DialogBuilder(getActivity());
        builder.setView(view);
        builder.setNegativeButton(R.string.zm_btn_cancel,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Only stops the call here. The dialog's shown flag is reset by the
                        // dismiss override, not by this listener.
                        stopCall();
                    }
                });
        return builder.create();
    }

    private void stopCall() {
        // The cancelled flag on the next line is set even when there is no conference status to
        // cancel through, so the user's choice is always recorded.
        CmmConfStatus status = ConfMgr.getInstance().getConfStatus();
        if (status != null) {
            status.cancelAutoCall();
        }
        ConfMgr.getInstance().getConfDataHelper().setAutoCallCancelled(true);
    }
}
