/*
 * Lets the user edit a display name for one of two targets: a conference user found by numeric id,
 * or a Q&A buddy found by JID. The static show methods store the target and a type tag (1 or 2) in
 * the fragment arguments. onResume reads them back to prefill the field through ConfMgr, and
 * submitName reads them again to send the trimmed text to the matching ConfMgr rename call.
 * onCreateDialog must run first, because onResume, hasText and submitName all use the input field
 * it assigns. The OK button and the keyboard Go action both submit only when the field holds
 * non-blank text.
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

import app.res.R;

import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.ConfMgr;
import com.belrozo.videobox.confapp.qa.ZoomQABuddy;
import com.belrozo.videobox.confapp.qa.ZoomQAComponent;

import us.zoom.androidlib.app.BaseActivity;
import us.zoom.androidlib.app.BaseDialogFragment;
import us.zoom.androidlib.util.StringUtil;
import us.zoom.androidlib.util.UiUtil;
import us.zoom.androidlib.widget.StyledAlertDialog;

public class ChangeScreenNameDialog extends BaseDialogFragment implements
        TextWatcher, TextView.OnEditorActionListener {
    
    private EditText screenNameInput = null;
    
    private Button okButton = null;
    
    public ChangeScreenNameDialog() {
        super();
        setCancelable(true);
    }
    
    private boolean hasText() {
        // Trimming makes whitespace-only input count as empty, so "   " becomes "" and the result
        // is false.
        String input = screenNameInput.getText().toString().trim();
        return !StringUtil.isEmptyOrNull(input);
    }
    
    public static void showForUser(androidx.fragment.app.FragmentManager fm, long userId) {
        // A null manager makes this a silent no-op, and the dialog is never shown.
        if (fm == null) {
            return;
        }
        
        ChangeScreenNameDialog dlg = new ChangeScreenNameDialog();
        Bundle args = new Bundle();
        // The "type", "userId" and "userJid" keys must match the ones read back in onResume() and
        // submitName().
        args.putLong("userId", userId);
        args.putInt("type", 1);
        dlg.setArguments(args);
        // The class name is the fragment tag, and both show methods use the same one.
        dlg.show(fm, ChangeScreenNameDialog.class.getName());
    }
    
    public static void showForBuddy(androidx.fragment.app.FragmentManager fm, String jid) {
        if (fm == null) {
            return;
        }
        
        ChangeScreenNameDialog dlg = new ChangeScreenNameDialog();
        Bundle args = new Bundle();
        args.putString("userJid", jid);
        args.putInt("type", 2);
        dlg.setArguments(args);
        dlg.show(fm, ChangeScreenNameDialog.class.getName());
    }
    
    @Override
    public void onResume() {
        super.onResume();
        
        StyledAlertDialog dlg = (StyledAlertDialog) getDialog();
        // The click handler set here replaces the builder's one on this button, so a blank entry
        // returns early and skips submitName and its dismiss.
        okButton = dlg.getButton(Dialog.BUTTON_POSITIVE);
        if (okButton != null) {
            okButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (!hasText()) {
                        return;
                    }
                    submitName();
                }
            });
        }
        updateButtonState();

        Bundle args = getArguments();
        if (args == null) {
            return;
        }
        // getInt returns 0 when "type" is missing, so neither branch runs and the field keeps its
        // current text.
        int type = args.getInt("type");
        if (type == 1) {
            long userId = args.getLong("userId", 0);
            CmmUser user = ConfMgr.getInstance().getUserById(userId);
            if (user == null) {
                return;
            }
            // This runs on every resume, so any edit typed before the fragment paused is replaced
            // by the user's current screen name.
            screenNameInput.setText(user.getScreenName());
        } else if (type == 2) {
            String jid = args.getString("userJid", "");
            ZoomQAComponent comp = ConfMgr.getInstance().getQAComponent();
            // An empty JID or a missing Q&A component leaves the field unchanged.
            if (!StringUtil.isEmptyOrNull(jid) && comp != null) {
                ZoomQABuddy buddy = comp.getBuddyByJid(jid);
                if (buddy != null) {
                    screenNameInput.setText(buddy.getName());
                }
            }
        }
    }
    
    @Override
    public void onStart() {
        super.onStart();
    }

    
    private void updateButtonState() {
    }
    
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Builds the content view and assigns screenNameInput. This fragment registers itself as
        // that field's text watcher and editor-action listener.
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View layout = inflater.inflate(
                R.layout.zm_change_screen_name, null, false);
        screenNameInput = layout.findViewById(R.id.edtScreenName);
        screenNameInput.addTextChangedListener(this);
        screenNameInput.setOnEditorActionListener(this);
        
        StyledAlertDialog.Builder builder = new StyledAlertDialog.Builder(getActivity());
        builder.setView(layout);
        
        builder.setNegativeButton(R.string.zm_btn_cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        
        // This listener is a placeholder. The real OK handling is attached in onResume().
        builder.setPositiveButton(R.string.zm_btn_ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        
        return builder.create();
    }

    @Override
    public void afterTextChanged(Editable s) {
        updateButtonState();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // IME_ACTION_GO submits like the OK button: empty text submits nothing.
        if (actionId == EditorInfo.IME_ACTION_GO && hasText()) {
            submitName();
            // Returning true consumes the Go action; any other action, or Go with blank text,
            // returns false and falls to default handling.
            return true;
        }
        return false;
    }
    
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        
        // Closes the soft keyboard on every dismissal path, including cancel, back and submit. It
        // casts the host activity to BaseActivity.
        UiUtil.closeSoftKeyboard((BaseActivity)getActivity());
    }

    private void submitName() {
        UiUtil.closeSoftKeyboard(getActivity(), okButton);
        // The text is read and trimmed before dismissing, so " Ann " is submitted as "Ann".
        String input = screenNameInput.getText().toString().trim();
        // dismissAllowingStateLoss does not throw if the host state has already been saved, so a
        // late submit still closes the dialog.
        dismissAllowingStateLoss();
        
        Bundle args = getArguments();
        if (args == null) {
            return;
        }
        int type = args.getInt("type");
        if (type == 1) {
            long userId = args.getLong("userId", 0);
            // If "userId" is absent, 0 is passed as the id.
            ConfMgr.getInstance().changeUserNameByUserId(input, userId);
        } else if (type == 2) {
            String jid = args.getString("userJid", "");
            // If "userJid" is absent, the empty string is passed as the JID.
            ConfMgr.getInstance().changeUserNameByJid(input, jid);
        }
    }

}
