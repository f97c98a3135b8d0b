package com.belrozo.videobox.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.R;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.widget.dialog.DialogBuilder;

/**
 * Shows a message as a dialog fragment, so that it survives the screen being recreated.
 */
public class AlertDialogHelper {

    /** Shows the message with an OK button; cancelable: Back and outside taps close it too. */
    public static void showAlert(Context context, FragmentManager fragmentManager, int messageId, boolean cancelable) {
        Bundle args = new Bundle();
        args.putString(AlertFragment.ARG_MESSAGE, context.getString(messageId));
        AlertFragment fragment = new AlertFragment();
        fragment.setArguments(args);
        fragment.setCancelable(cancelable);
        fragment.show(fragmentManager, AlertFragment.class.getName());
    }

    /** The dialog that {@link #showAlert} shows. */
    public static class AlertFragment extends ZMDialogFragment {

        static final String ARG_MESSAGE = "message";

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            return new DialogBuilder(getActivity())
                    .setMessage(getArguments().getString(ARG_MESSAGE))
                    .setPositiveButton(R.string.zm_btn_ok, null)
                    .create();
        }
    }
}
