/*
 * Shows a non-cancelable dialog with a title, a message, and Cancel and Continue buttons, and
 * reports the user's choice to a ConfirmListener. present() finds the fragment manager from a
 * BaseActivity, stores title and msg in the arguments and sets the listener directly on the
 * instance. onCreateDialog() reads the two strings back, and each button calls the matching
 * listener method if a listener is set. ConfirmListenerAdapter lets callers implement only
 * onContinue.
 */
package com.belrozo.videobox.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.R;

import us.zoom.androidlib.app.BaseActivity;
import us.zoom.androidlib.app.BaseDialogFragment;
import us.zoom.androidlib.widget.dialog.DialogBuilder;

public class ConfirmDialog extends BaseDialogFragment {
    /**
     * A plain field, not part of the arguments. Both button handlers check it for null before
     * calling it.
     */
    private ConfirmListener listener;

    public ConfirmDialog() {
        this.setCancelable(false);
    }

    public static void present(Context from, String title, String msg, ConfirmListener listener) {
        FragmentManager fragmentManager = null;
        // Only a BaseActivity has a fragment manager here. Any other Context, and null, makes
        // present() return without showing anything.
        if (from instanceof BaseActivity) {
            fragmentManager = ((BaseActivity)from).getSupportFragmentManager();
        }
        if (fragmentManager == null) {
            return;
        }
        ConfirmDialog d = new ConfirmDialog();
        d.setListener(listener);

        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("msg", msg);
        d.setArguments(bundle);
        d.show(fragmentManager, ConfirmDialog.class.getName());
    }

    public void setListener(ConfirmListener listener) {
        this.listener = listener;
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String title = null;
        String msg = null;
        Bundle args;
        // Without arguments, title and msg stay null and are passed to the builder as they are.
        if ( (args = getArguments()) != null ) {
            title = args.getString("title");
            msg = args.getString("msg");
        }

        FragmentActivity activity = getActivity();
        DialogBuilder builder = new DialogBuilder(activity);
        // Both the fragment and the built dialog are non-cancelable, so the dialog is closed
        // through one of its two buttons.
        builder.setCancelable(false);
        builder.setTitle(title);
        builder.setMessage(msg);
        builder.setNegativeButton(R.string.zm_btn_cancel,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int whichButton) {
                        if (listener != null) {
                            listener.onCancel();
                        }
                    }
                });
        builder.setPositiveButton(R.string.zm_btn_continue,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int whichButton) {
                        if (listener != null) {
                            listener.onContinue();
                        }
                    }
                });
        return builder.create();
    }

    /**
     * onContinue is called for the Continue button and onCancel for the Cancel button.
     */
    public static interface ConfirmListener {
        public void onContinue();
        public void onCancel();
    }

    /**
     * Stays abstract because onContinue is left unimplemented. Subclasses supply only that method,
     * and Cancel becomes a no-op.
     */
    public abstract static class ConfirmListenerAdapter implements ConfirmListener {
        @Override
        public void onCancel() {
        }
    }
}
