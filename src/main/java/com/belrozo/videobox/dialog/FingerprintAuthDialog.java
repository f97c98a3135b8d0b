/*
 * Shows a fingerprint prompt in a dialog and reports the outcome to the host activity, which must
 * implement FingerprintCallback and be a ZMActivity because onAttach casts the context to both.
 * onAttach takes the callback and builds a Helper, onCreateDialog inflates the view and caches its
 * widgets, each onResume starts a request through the helper, onPause cancels it and onDestroy
 * releases it. Helper events reshape the cached widgets: a mismatch shows a red message with the
 * password button, a help message shows a title with a full-width cancel button, success dismisses
 * and forwards the result, and an error dismisses. The password button closes the dialog and hands
 * control to onUsePassword.
 */
package com.belrozo.videobox.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrozo.videobox.util.AlertDialogUtil;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.util.Helper;
import us.zoom.androidlib.widget.ZMAlertDialog;
import zoom.res.R;

public class FingerprintAuthDialog extends ZMDialogFragment {
    /**
     * Fragment tag used by showDialog; it is the fully qualified class name.
     */
    private static final String TAG = FingerprintAuthDialog.class.getName();

    public interface FingerprintCallback {
        /**
         * When authenticated successfully
         *
         * @param result
         */
        void onAuthenticated(FingerprintManager.AuthenticationResult result);

        /**
         * When user want to use password to login.
         */
        void onUsePassword();
    }

    /**
     * Taken from the host activity in onAttach; onAuthenticationSucceeded calls it without a null
     * check.
     */
    private FingerprintCallback callback;
    /**
     * Created anew on every attach and released in onDestroy, so it lives as long as this fragment
     * instance.
     */
    private Helper fingerprintHelper;
    private LinearLayout buttonLayout;
    /**
     * Cached once so the mismatch and help handlers can change gravity and width and reapply the
     * same params object.
     */
    private LinearLayout.LayoutParams buttonLayoutParams;
    private TextView descView;
    private TextView titleView;
    private TextView enterPasswordButton;
    private View cancelButton;

    public FingerprintAuthDialog() {
        // The user can leave the prompt with back; onCreateDialog also makes outside touches
        // cancel it.
        setCancelable(true);
    }

    /**
     * Inflates with the dialog theme and fills the widget fields; the authentication callbacks in
     * onResume use these fields, so this must run before onResume, which the dialog fragment
     * lifecycle ensures.
     */
    private View createFingerprintView() {
        View v = View.inflate(new ContextThemeWrapper(getActivity(),
                        R.style.ZMDialog_Material_RoundRect),
                R.layout.zm_fingerprint_authentication_dialog, null);
        buttonLayout = v.findViewById(R.id.ll_button);
        buttonLayoutParams = (LinearLayout.LayoutParams) buttonLayout.getLayoutParams();
        descView = v.findViewById(R.id.txtDesc);
        titleView = v.findViewById(R.id.txtTitle);
        enterPasswordButton = v.findViewById(R.id.btn_enter_passwd);
        cancelButton = v.findViewById(R.id.btn_cancel);
        enterPasswordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback runs after dismiss(), so onUsePassword() is reached even when callback
                // is null-checked late.
                dismiss();
                if (callback != null) {
                    callback.onUsePassword();
                }
            }
        });
        // Cancel only closes the dialog; the callback is not told, and onPause then cancels the
        // running request.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return v;
    }

    /**
     * A null activity is ignored; the dialog is added under TAG in the activity's support fragment
     * manager.
     */
    public static void showDialog(ZMActivity activity) {
        if (activity == null) {
            return;
        }
        FingerprintAuthDialog fingerprintAuthDialog = new FingerprintAuthDialog();
        fingerprintAuthDialog.show(activity.getSupportFragmentManager(), TAG);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Each authenticate() started in onResume() is cancelled here, so every onResume() begins a fresh
        // request.
        fingerprintHelper.cancel();
    }

    @Override
    public void onResume() {
        super.onResume();
        // With no usable fingerprint support, no authentication starts and dismiss() is called instead.
        if (!fingerprintHelper.isAvailable()) {
            dismiss();
            return;
        }
        fingerprintHelper.authenticate(new Helper.AuthenticationCallback() {
            // Set only after a mismatch. An error before any mismatch calls only dismissAllowingStateLoss(); after one,
            // the error text is also shown as an alert.
            boolean errorShown;

            @Override
            public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                dismissAllowingStateLoss();
                callback.onAuthenticated(result);
            }

            @Override
            public void onAuthenticationError(int errMsgId, CharSequence errString) {
                // When isResumed() is false, neither dismissAllowingStateLoss() nor the alert runs.
                if (!isResumed()) {
                    return;
                }
                dismissAllowingStateLoss();
                if (!errorShown) {
                    return;
                }
                AlertDialogUtil.showSimpleAlert((ZMActivity) getActivity(), errString.toString(), R.string.zm_btn_ok);
            }

            @Override
            public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
                // Help mode: title visible, password button hidden, and the button row and cancel
                // button stretched to full width so cancel is the only action.
                titleView.setVisibility(View.VISIBLE);
                enterPasswordButton.setVisibility(View.GONE);
                buttonLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
                buttonLayoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
                buttonLayout.setLayoutParams(buttonLayoutParams);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) cancelButton.getLayoutParams();
                params.width = LinearLayout.LayoutParams.MATCH_PARENT;
                cancelButton.setLayoutParams(params);
                descView.setText(helpString);
                // Help text uses a theme color, unlike the red used for a mismatch in
                // onAuthenticationFailed.
                descView.setTextColor(getResources().getColor(R.color.zm_setting_option));
                Context context = getContext();
                // getContext() can be null once detached; the shake is skipped then while the text
                // change still applies.
                if (context != null) {
                    descView.clearAnimation();
                    Animation shake = AnimationUtils.loadAnimation(context, R.anim.zm_shake);
                    descView.startAnimation(shake);
                }
            }

            @Override
            public void onAuthenticationFailed() {
                // Marks that a mismatch happened, so a later error in onAuthenticationError also
                // shows its text in an alert.
                errorShown = true;
                titleView.setVisibility(View.GONE);
                enterPasswordButton.setVisibility(View.VISIBLE);
                // Mismatch mode reverses the help layout: wrap-content buttons aligned right so
                // password and cancel sit side by side.
                buttonLayoutParams.gravity = Gravity.RIGHT;
                buttonLayoutParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
                buttonLayout.setLayoutParams(buttonLayoutParams);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) cancelButton.getLayoutParams();
                params.width = LinearLayout.LayoutParams.WRAP_CONTENT;
                cancelButton.setLayoutParams(params);
                descView.setText(R.string.zm_alert_fingerprint_mismatch_22438);
                descView.setTextColor(Color.RED);
                Context context = getContext();
                if (context != null) {
                    descView.clearAnimation();
                    Animation shake = AnimationUtils.loadAnimation(context, R.anim.zm_shake);
                    descView.startAnimation(shake);
                }
            }

            // These cases take no action here; onResume already dismisses when isAvailable() is
            // false.
            @Override
            public void onPermissionNotGranted() {
            }

            @Override
            public void onHardwareNotDetected() {

            }

            @Override
            public void onNoEnrolledFingerprints() {
            }

            @Override
            public void onKeyguardNotSecure() {
            }

            @Override
            public void onApiNotSupported() {

            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException when the host does not implement FingerprintCallback; the next
        // line needs it to be a ZMActivity.
        callback = (FingerprintCallback) context;
        fingerprintHelper = new Helper((ZMActivity) context);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ZMAlertDialog.Builder builder = new ZMAlertDialog.Builder(getActivity());
        builder.setTheme(R.style.ZMDialog_Material_RoundRect);
        builder.setCancelable(true);
        builder.setView(createFingerprintView());
        Dialog dialog = builder.create();
        // Together with setCancelable(true), tapping outside or pressing back closes the prompt.
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the Helper created in onAttach.
        fingerprintHelper.release();
    }
}
