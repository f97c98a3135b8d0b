/*
 * Rating prompt that can't be cancelled. show attaches it under its class name, and onCreateDialog
 * builds a two-button alert. The positive button opens the app store through RateAppHelper, and
 * the negative button's listener does nothing.
 */
package com.belrozo.videobox.settings;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import app.res.R;
import com.belrozo.videobox.confapp.component.rating.RateAppHelper;
import us.zoom.androidlib.app.BaseDialogFragment;
import us.zoom.androidlib.widget.CustomAlertDialog;

/**
 * Google Play评价App对话框
 *
 */
public class RateOnGooglePlayDialogFragment extends BaseDialogFragment {

    public RateOnGooglePlayDialogFragment() {
        // Not cancelable, so a back press or a touch outside does not dismiss it.
        this.setCancelable(false);
    }

    public static void show(FragmentManager fragmentManager) {
        // The arguments are an empty Bundle, and the class name serves as the fragment tag.
        Bundle args = new Bundle();

        RateOnGooglePlayDialogFragment dialog = new RateOnGooglePlayDialogFragment();
        dialog.setArguments(args);

        dialog.show(fragmentManager, RateOnGooglePlayDialogFragment.class.getName());
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(getActivity());

        builder.setMessage(R.string.zm_alert_rate_on_googleplay_content_58802);
        builder.setTitle(R.string.zm_alert_rate_on_googleplay_title_58802);
        builder.setNegativeButton(R.string.zm_btn_rate_on_googleplay_no_58802, new
                DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        builder.setPositiveButton(R.string.zm_btn_rate_on_googleplay_yes_58802, new
                DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // getActivity() is read at click time, while the dialog is attached.
                RateAppHelper.openAppStore(getActivity());
            }
        });

        return builder.create();
    }
}
