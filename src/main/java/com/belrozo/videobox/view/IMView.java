package com.belrozo.videobox.view;

import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import app.res.R;
import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.widget.dialog.DialogBuilder;

/**
 * The home view's parts that the meeting screens share: the listener of its meeting list and the
 * dialog that tells why a meeting did not start.
 */
public class IMView {

    /** Told when the user asks the meeting list for fresh data, and of sign-in changes. */
    public interface IMViewListener {
        default void onRefreshRequested() {
        }

        default void onLoginStatusChanged() {
        }

        /** The chat client came or went. */
        default void onZoomMessengerChanged() {
        }
    }

    /** Tells that a meeting did not start, with the engine's error code. */
    public static class StartMeetingErrorDialog extends ZMDialogFragment {

        private static final String ARG_ERROR = "error";

        public static void show(FragmentManager fm, String tag, int error) {
            StartMeetingErrorDialog dialog = new StartMeetingErrorDialog();
            Bundle args = new Bundle();
            args.putInt(ARG_ERROR, error);
            dialog.setArguments(args);
            dialog.show(fm, tag);
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            return new DialogBuilder(getActivity())
                    .setTitle(R.string.zm_alert_start_conf_failed)
                    .setMessage(getString(R.string.zm_msg_start_conf_failed_code, getArguments().getInt(ARG_ERROR)))
                    .setPositiveButton(R.string.zm_btn_ok, null)
                    .create();
        }
    }

    /** Told by the chats list's host of session changes and of navigation. */
    public interface ChatsListListener {
        void onSessionUpdated(long reason);

        void onSessionReloaded(long reason);

        void onNavigateBack();

        void onNavigateUp();
    }
}
