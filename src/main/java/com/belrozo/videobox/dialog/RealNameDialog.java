/*
 * Asks the user to confirm real-name authentication, with a message whose links come from ConfMgr
 * URLs: signed-in users get the auth URL, others also get a help URL. Links open through
 * UrlLauncher. OK confirms and continues the join only when the host is a ConfActivity2, then
 * cancels the dialog. The back key is consumed with no action and outside taps do not close it, so
 * OK is the only way forward.
 */
package com.belrozo.videobox.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.belrozo.videobox.ConfActivity2;
import com.belrozo.videobox.confapp.ConfMgr;
import com.belrozo.videobox.ptapp.delegate.DelegationManager;
import com.belrozo.videobox.util.ConfUtil;
import com.belrozo.videobox.util.UrlLauncher;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.util.LinkUtil;
import us.zoom.androidlib.widget.ZMAlertDialog;
import zoom.res.R;

public class RealNameDialog extends ZMDialogFragment {

    private View createContentView() {
        View v = View.inflate(new ContextThemeWrapper(getActivity(),
                R.style.ZMDialog_Material),
                R.layout.zm_real_name_layout, null);

        TextView txtMsgContent = v.findViewById(R.id.txtMsgContent);
        txtMsgContent.setMovementMethod(LinkMovementMethod.getInstance());

        DelegationManager delegationManager = DelegationManager.getInstance();

        boolean signed = delegationManager.isSignedIn();
        CharSequence displayContent;

        // The sign-in state picks between two messages, and only the unsigned message takes the
        // help URL as a second argument.
        if (signed) {
            displayContent = getString(R.string.zm_msg_real_name_confirm_signin_88890, ConfMgr.getInstance().getRealNameAuthUrl());
        } else {
            displayContent = getString(R.string.zm_msg_real_name_confirm_none_signin_88890, ConfMgr.getInstance().getRealNameAuthUrl(), ConfMgr.getInstance().getRealNameAuthHelpUrl());
        }
        // LinkUtil turns the links in the text into clickable spans; the movement method set above
        // makes them respond to taps.
        CharSequence ret = LinkUtil.linkify(displayContent, new LinkUtil.OnLinkClickListener() {

            @Override
            public void onLinkClick(View widget, String url, String title) {
                UrlLauncher.openUrl(RealNameDialog.this, url, title);
            }
        });

        txtMsgContent.setText(ret);
        return v;
    }

    public static void showDialog(ZMActivity activity) {
        RealNameDialog dlg = new RealNameDialog();
        dlg.show(activity.getSupportFragmentManager(), RealNameDialog.class.getName());
    }

    private void onConfirmClick() {
        Activity activity = getActivity();
        if (activity instanceof ConfActivity2) {
            // Confirmation is sent to ConfMgr before the join continues; a non-ConfActivity2 host
            // skips both.
            ConfMgr.getInstance().confirmRealName(String.valueOf(1), true);

            ConfUtil.continueJoin((ConfActivity2)activity);
        }
    }

    public void onKeyBack() {
    }

    @Override
    public void dismiss() {
        // Routes dismissal through finishFragment(false) instead of the default dialog-fragment
        // dismissal.
        finishFragment(false);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ZMAlertDialog.Builder builder = new ZMAlertDialog.Builder(getActivity());
        builder.setView(createContentView());
        builder.setCancelable(true);
        builder.setPositiveButton(R.string.zm_btn_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                onConfirmClick();
                if (dialog != null) {
                    dialog.cancel();
                }
            }
        });
        Dialog dialog = builder.create();
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true consumes back, so it never reaches the dialog's cancel handling;
                // onKeyBack runs instead and does nothing.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    onKeyBack();
                    return true;
                }
                return false;
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        return dialog;
    }
}
