/*
 * Asks for a host key and claims the host role with it through ConfMgr. onCreateDialog builds the
 * input field and registers this fragment as its editor-action and text listener. onResume later
 * fetches the positive button, attaches the real click handler and sets its enabled state. Both
 * the button and the keyboard Go action pass through isValidHostKey before submitHostKey. Each
 * text change re-runs that check, so the button is enabled only for a 6-to-10-character key that
 * parses as a long.
 */
package com.belrozo.videobox.settings;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.belrozo.videobox.ConfActivityNormal;
import com.belrozo.videobox.R;
import com.belrozo.videobox.confapp.ConfMgr;
import us.zoom.androidlib.util.StringUtil;
import us.zoom.androidlib.widget.CustomAlertDialog;

public class HostKeyDialog extends us.zoom.androidlib.app.BaseDialogFragment implements TextView.OnEditorActionListener, TextWatcher {
    /**
     * Argument key under which show stores the host name.
     */
    public static String argHostName = "arg_host_name";
    
    private EditText hostKeyInput;
    /**
     * Stays null until onResume looks it up, so text changes before then leave any button alone.
     */
    private Button claimButton = null;

    private void submitHostKey() {
        String hostKey = hostKeyInput.getText().toString();
        if (StringUtil.isEmptyOrNull(hostKey)) {
            return;
        }
        // The dialog is dismissed before the claim result is known, so a rejected key is reported
        // in a separate InvalidHostKeyDialog rather than in this one.
        dismissAllowingStateLoss();
        boolean ret = ConfMgr.getInstance().claimHost(hostKey);
        if (!ret) {
            InvalidHostKeyDialog.show(getFragmentManager());
            return;
        }

        // On success the hosting activity, cast to ConfActivityNormal, is told the key was
        // accepted; a detached fragment gets null and the notification is skipped.
        ConfActivityNormal confActivityNormal = (ConfActivityNormal) getActivity();
        if (confActivityNormal != null) {
            confActivityNormal.onHostKeyAccepted();
        }
    }

    private boolean isValidHostKey() {
        if (hostKeyInput == null) {
            return false;
        }
        // Length is checked after trimming, so " 123456 " counts as six characters, while
        // submitHostKey sends the text as typed.
        String hostKey = hostKeyInput.getText().toString().trim();
        if (StringUtil.isEmptyOrNull(hostKey)) {
            return false;
        }
        if (hostKey.length() < 6 || hostKey.length() > 10) {
            return false;
        }

        // Parsing as a long rejects non-numeric text such as "12ab56"; ten digits still fit
        // because a long holds up to 19.
        try {
            Long.parseLong(hostKey);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private void updateClaimButtonState() {
        Button btn = claimButton;
        if (btn == null) {
            return;
        }
        if (isValidHostKey()) {
            btn.setEnabled(true);
        } else {
            btn.setEnabled(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // -1 is the value of DialogInterface.BUTTON_POSITIVE, the claim button, looked up here
        // after onCreateDialog has built the dialog.
        claimButton = ((CustomAlertDialog) getDialog())
                .getButton(-1);
        if (claimButton != null) {
            claimButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (!isValidHostKey()) {
                        return;
                    }
                    submitHostKey();
                }
            });
        }

        // Sets the starting enabled state, so an empty field starts with the button disabled.
        updateClaimButtonState();
    }

    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        
        // Inflated without a parent because the builder attaches it through setView.
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.zm_enter_hostkey, null, false);
        
        hostKeyInput = v.findViewById(R.id.txtHostKey);
        
        if (hostKeyInput != null) {
            hostKeyInput.setImeOptions(EditorInfo.IME_ACTION_GO);
            hostKeyInput.setOnEditorActionListener(this);
            hostKeyInput.addTextChangedListener(this);
            hostKeyInput.requestFocus();
        }
        
        CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(getActivity());
        builder.setCancelable(true);
        builder.setTitle(R.string.zm_title_enter_hostkey);
        builder.setView(v);
        builder.setPositiveButton(R.string.zm_btn_claim, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The click is handled by the listener set on the button in onResume
            }
        });
        builder.setNegativeButton(R.string.zm_btn_cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                
                dialog.cancel();
            }
        });
        
        return builder.create();
    }

    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        switch (actionId) {
        case EditorInfo.IME_ACTION_GO:
            if (isValidHostKey()) {
                submitHostKey();
            }
            // Go is consumed even for an invalid key, so the keyboard action does nothing further;
            // other actions return false and keep their default handling.
            return true;
        }
        return false;
    }


    /**
     * Stores the host name under argHostName and shows a new dialog with the given tag.
     */
    public static void show(androidx.fragment.app.FragmentManager fragmentManager, String hostName,
            String tag) {
        Bundle b = new Bundle();
        HostKeyDialog hostKeyDlg = new HostKeyDialog();
        b.putString(argHostName, hostName);
        hostKeyDlg.setArguments(b);
        hostKeyDlg.show(fragmentManager, tag);
    }

    @Override
    public void afterTextChanged(Editable editable) {
        updateClaimButtonState();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {
        
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        
    }
}
