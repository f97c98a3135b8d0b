/*
 * Prompts the user after a host spotlight to unmute or, when no audio info exists or its type is
 * 2, to join audio. The positive button calls unmuteOrJoinAudio on the hosting ConfActivity2,
 * which decides between the two; Later runs no action of its own. The static dismiss finds a shown
 * instance by its class-name tag, which showDialog also uses.
 */
package com.belrozo.videobox.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.belrozo.videobox.ConfActivity2;
import com.belrozo.videobox.confapp.AudioState;
import com.belrozo.videobox.util.ConfUtil;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.widget.ZMAlertDialog;
import zoom.res.R;

public class SpotlightUnmuteDialog extends ZMDialogFragment {

    public SpotlightUnmuteDialog() {
        setCancelable(true);
    }

    private void onLaterClick() {
    }

    /**
     * Does nothing when no fragment is registered under the class-name tag in the given manager.
     */
    public static void dismiss(androidx.fragment.app.FragmentManager fm) {
        ZMDialogFragment dialog = findDialog(fm);
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public static void showDialog(ZMActivity activity) {
        SpotlightUnmuteDialog dialog = new SpotlightUnmuteDialog();
        dialog.show(activity.getSupportFragmentManager(),
                SpotlightUnmuteDialog.class.getName());
    }

    private void onUnmuteClick() {
        // Requires a ConfActivity2 host; any other activity type throws at this cast.
        ConfActivity2 activity = (ConfActivity2) getActivity();
        if (activity != null) {
            activity.unmuteOrJoinAudio();
        }
    }

    private static SpotlightUnmuteDialog findDialog(androidx.fragment.app.FragmentManager fm) {
        return (SpotlightUnmuteDialog) fm.findFragmentByTag(SpotlightUnmuteDialog.class.getName());
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Defaults to the unmute wording; the audio check below may replace both the title and the
        // button text.
        int titleId = R.string.zm_title_host_spotlight_unmute_98431;
        int btnId = R.string.zm_btn_unmute;

        AudioState audioState = ConfUtil.getCurrentUserAudioInfo();
        // without audio connected, offer to join audio instead of unmuting
        if (audioState == null || audioState.getAudioType() == 2L) {
            titleId = R.string.zm_title_host_spotlight_join_audio_98431;
            btnId = R.string.zm_btn_join_audio_98431;
        }
        ZMAlertDialog.Builder builder = new ZMAlertDialog.Builder(getActivity());

        builder.setTitle(titleId);
        builder.setPositiveButton(btnId, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                onUnmuteClick();
            }
        });
        builder.setNegativeButton(R.string.zm_btn_later, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                onLaterClick();
            }
        });

        return builder.create();
    }
}
