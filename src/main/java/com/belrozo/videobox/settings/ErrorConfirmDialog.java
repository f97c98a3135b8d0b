/*
 * Shows error messages one at a time in a dialog that either closes itself after a delay or waits
 * for OK. Messages still waiting are kept in a list that travels through the fragment arguments
 * and the saved instance state. When a dialog is dismissed, the next waiting message opens in a
 * new dialog that inherits the rest of the list. When no message is left, the last one's
 * finishOnDismiss flag decides whether the activity is finished.
 */
package com.belrozo.videobox.settings;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import meetings.app.res.R;
import us.zoom.androidlib.app.BaseActivity;
import us.zoom.androidlib.app.BaseDialogFragment;
import us.zoom.androidlib.widget.CustomAlertDialog;

import java.io.Serializable;
import java.util.ArrayList;

public class ErrorConfirmDialog extends BaseDialogFragment {
    /**
     * Read in onDismiss to decide whether to finish the activity once the queue is empty.
     */
    private ErrorMessage currentMessage;

    /**
     * Messages to show after this one, in order; onDismiss removes the head each time.
     */
    private ArrayList<ErrorMessage> pendingMessages = new ArrayList();

    /**
     * Serializable so it can be stored in the argument and saved-state bundles.
     */
    public static class ErrorMessage implements Serializable {
        private String title;
        private String text;
        private long delayMillis;
        /**
         * Defaults to true, so an error closes its activity unless the caller opts out.
         */
        private boolean finishOnDismiss = true;

        public ErrorMessage(String title, String text, int errorCode) {
            this.title = title;
            this.text = text;
        }

        /**
         * set the delay after which the dialog closes automatically;
         * with no positive delay an OK button is shown instead.
         */
        public void setDelayMillis(long delayMillis) {
            this.delayMillis = delayMillis;
        }

        /**
         * set if finish the activity when dismiss the dialog.
         */
         public void setFinishOnDismiss(boolean finishOnDismiss) {
            this.finishOnDismiss = finishOnDismiss;
        }

        public boolean getFinishOnDismiss() {
            return this.finishOnDismiss;
        }
    }

    /**
     * Creates the dialog and shows it in the given activity.
     * @return the created dialog, or null without an activity
     */
    public static ErrorConfirmDialog show(BaseActivity activity, ErrorMessage message) {
        if (activity == null) {
            return null;
        }
        ErrorConfirmDialog dialog = create(message);
        dialog.show(activity.getSupportFragmentManager(), ErrorConfirmDialog.class.getName());
        return dialog;
    }

    /**
     *
     * @param message error message
    */
    public static ErrorConfirmDialog create(ErrorMessage message) {
        ErrorConfirmDialog dialog = newInstance(message, null);
        return dialog;
    }

    /**
     * A null extMessages leaves the empty default queue in place, because onCreateDialog only
     * replaces it with a non-null list.
     */
    public static ErrorConfirmDialog newInstance(ErrorMessage message, ArrayList<ErrorMessage> extMessages) {
        ErrorConfirmDialog dialog = new ErrorConfirmDialog();
        dialog.setCancelable(true);
        Bundle args = new Bundle();
        args.putSerializable("message", message);
        args.putSerializable("extMessages", extMessages);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ErrorMessage message = null;
        Bundle arguments = getArguments();
        if (arguments != null) {
            message = (ErrorMessage)arguments.getSerializable("message");
            currentMessage = message;
            ArrayList<ErrorMessage> list = (ArrayList<ErrorMessage>)arguments.getSerializable("extMessages");
            if (list != null) {
                pendingMessages = list;
            }
        }
        // After recreation the saved list is used instead of the arguments, since it also holds
        // messages added through addMessage.
        if (savedInstanceState != null) {
            ArrayList<ErrorMessage> list = (ArrayList<ErrorMessage>)savedInstanceState.getSerializable("extMessages");
            if (list != null) {
                pendingMessages = list;
            }
        }

        View container = View.inflate(getActivity(), R.layout.zm_mm_error_confirm_dialog, null);
        final TextView txtTitle = container.findViewById(R.id.title);
        TextView txtMessage = container.findViewById(R.id.msg);
        final View lineButton = container.findViewById(R.id.lineButton);
        final TextView txtConfirm = container.findViewById(R.id.btnOK);

        // A missing message still produces a dialog, with the generic unknown-error text.
        txtMessage.setText(message == null ? getString(R.string.zm_alert_unknown_error) : message.text);

        String title = message != null ? message.title : null;
        if (!TextUtils.isEmpty(title)) {
            txtTitle.setText(title);
            txtTitle.setVisibility(View.VISIBLE);
        } else {
            txtTitle.setVisibility(View.GONE);
        }
        // With no message the delay is -1, and a delay of zero also falls through to the OK-button
        // branch.
        final long delayMillis = message != null ? message.delayMillis : -1;
        if (delayMillis > 0) {
            txtConfirm.setVisibility(View.GONE);
            lineButton.setVisibility(View.GONE);
            Handler handler = new Handler();
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    // Nothing removes this posted callback, so it may run after the dialog is
                    // gone. The isAdded() check gates the dismissAllowingStateLoss() call.
                    if (ErrorConfirmDialog.this.isAdded()) {
                        ErrorConfirmDialog.this.dismissAllowingStateLoss();
                    }
                }
            };
            // new Handler() binds to the calling thread's looper, here the UI thread that builds
            // the dialog.
            handler.postDelayed(runnable, delayMillis);
        } else {
            txtConfirm.setVisibility(View.VISIBLE);
            lineButton.setVisibility(View.VISIBLE);
            txtConfirm.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Guards against a second tap after the fragment has already been removed.
                    if (ErrorConfirmDialog.this.isAdded()) {
                        ErrorConfirmDialog.this.dismissAllowingStateLoss();
                    }
                }
            });
        }

        CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(getActivity());
        builder.setView((View)container, true);
        builder.setTheme(R.style.ZMDialog_Material_RoundRect_BigCorners);
        return builder.create();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the current queue so messages waiting at rotation are still shown afterwards.
        outState.putSerializable("extMessages", pendingMessages);
    }

    /**
     * A message added while this dialog is showing appears after it closes, in the order added.
     */
    public void addMessage(ErrorMessage message) {
        pendingMessages.add(message);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        Activity activity = getActivity();
        // Example: with A showing and [B, C] queued, dismissing A opens B with [C], then C with an
        // empty queue.
        if (pendingMessages.size() > 0) {
            ErrorMessage message = pendingMessages.remove(0);
            ErrorConfirmDialog d = newInstance(message, pendingMessages);
            d.show(getFragmentManager(), ErrorConfirmDialog.class.getName());
        } else {
            // Only the final message's flag is checked; flags on messages that had others queued
            // behind them are never consulted.
            if (currentMessage != null
                    && currentMessage.getFinishOnDismiss()
                    && activity != null) {
                activity.finish();
            }
        }

    }
}
