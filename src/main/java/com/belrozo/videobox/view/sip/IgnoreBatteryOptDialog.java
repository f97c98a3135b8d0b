/*
 * Shows a confirm dialog whose message and OK action depend on one boolean. newInstance stores the
 * flag in the fragment's arguments, and onCreateDialog reads it back there. Arguments are kept
 * when the fragment is re-created, so the same choice holds after a configuration change. OK
 * starts a system settings screen, and Cancel only closes the dialog.
 */
package com.belrozo.videobox.view.sip;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import com.belrozo.videobox.R;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.widget.ZMAlertDialog;

/**
 * Asks whether the phone may keep running in the background: OK opens the system's request to
 * leave the app out of battery optimisation (ignore), or the battery optimisation settings (not).
 */
public class IgnoreBatteryOptDialog extends ZMDialogFragment {

    private static final String ARG_IGNORE = "ignore";

    /**
     * Create the dialog only through this method. getArguments() is null on a bare instance, and
     * onCreateDialog would then fail.
     */
    public static IgnoreBatteryOptDialog newInstance(boolean ignore) {
        IgnoreBatteryOptDialog dialog = new IgnoreBatteryOptDialog();
        Bundle args = new Bundle();
        args.putBoolean(ARG_IGNORE, ignore);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // getBoolean returns false when the key is absent, which picks the settings-screen branch.
        final boolean ignore = getArguments().getBoolean(ARG_IGNORE);
        return new ZMAlertDialog.Builder(getActivity())
                .setMessage(ignore ? R.string.zm_sip_ignore_battery_opt_on : R.string.zm_sip_ignore_battery_opt_off)
                .setNegativeButton(R.string.zm_btn_cancel, null)
                .setPositiveButton(R.string.zm_btn_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The request action names the app by a "package:" URI built from this
                        // app's package name. The settings action carries no data.
                        Intent intent = ignore
                                ? new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS,
                                        Uri.parse("package:" + getActivity().getPackageName()))
                                : new Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
                        startActivity(intent);
                    }
                })
                .create();
    }
}
