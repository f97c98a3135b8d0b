package us.zoom.androidlib.widget;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import us.zoom.R;
import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.widget.dialog.DialogBuilder;

/**
 * A dialog with a spinning progress bar and a message, shown while the user waits for a request.
 * The screen that shows it under a tag dismisses it by that tag when the answer comes.
 */
public class WaitingDialog extends ZMDialogFragment {

    private static final String ARG_MESSAGE_ID = "messageId";

    public static WaitingDialog newInstance(int messageId) {
        WaitingDialog dialog = new WaitingDialog();
        Bundle args = new Bundle();
        args.putInt(ARG_MESSAGE_ID, messageId);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = View.inflate(requireContext(), R.layout.zm_waiting_dialog, null);
        ((TextView) view.findViewById(R.id.txtMsg)).setText(requireArguments().getInt(ARG_MESSAGE_ID));
        return new DialogBuilder(requireContext()).setView(view).create();
    }
}
