/*
 * Requests a password-reset email for an address the user enters. The send button follows
 * isEmailValid on each edit and on resume. Sending closes the keyboard and calls
 * PTApp.requestForgotPassword. If the request starts, a waiting dialog appears; otherwise a
 * failure message does. The outcome arrives later as status event 42 through the PTUI listener
 * registered while resumed, and onResetResult replaces the waiting dialog with a sent or failed
 * message.
 */
package com.belrozo.videobox.settings;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.PTUI;

import app.res.R;
import us.zoom.androidlib.app.BaseActivity;
import us.zoom.androidlib.app.BaseDialogFragment;
import us.zoom.androidlib.util.StringUtil;
import us.zoom.androidlib.util.UiUtil;
import us.zoom.androidlib.widget.WaitingDialog;

public class ForgotPasswordFragment extends BaseDialogFragment
    implements View.OnClickListener, PTUI.PTUIListener {
  private Button backButton;
  private Button sendButton;
  private EditText emailEdit;

  /**
   * Applies a no-title dialog style taken from the app's resources.
   */
  public ForgotPasswordFragment() {
    int style = R.style.ZMDialog;
    setStyle(STYLE_NO_TITLE, style);
  }

  private void onBackClicked() {
    dismiss();
  }

  /**
   * Adds the screen over android.R.id.content under its class name, with no check for an existing
   * instance.
   */
  public static void show(BaseActivity parentFragment) {
    ForgotPasswordFragment fragment = new ForgotPasswordFragment();
    androidx.fragment.app.FragmentTransaction transaction = parentFragment.getSupportFragmentManager().beginTransaction();
    transaction.add(android.R.id.content,
        fragment,
        ForgotPasswordFragment.class.getName());
    transaction.commit();
  }

  private void sendResetEmail() {
    UiUtil.closeSoftKeyboard(getActivity(), emailEdit);

    // The address is checked again here, so an invalid one returns without showing any dialog.
    if (!isEmailValid()) {
      return;
    }

    String email = emailEdit.getText().toString();
    // The boolean tells only whether the request was started. The final result comes through
    // onStatusEvent.
    if (PTApp.getInstance().requestForgotPassword(email)) {
      // The waiting dialog is tagged with its class name, so onResetResult can find and dismiss
      // it.
      WaitingDialog.newInstance(R.string.zm_msg_requesting_forgot_pwd).show(
          getFragmentManager(), WaitingDialog.class.getName());
    } else {
      showResetFailed();
    }
  }

  private void showResetFailed() {
    SimpleMessageDialog.newInstance(R.string.zm_msg_resetpwd_failed).show(
        getFragmentManager(), SimpleMessageDialog.class.getName());
  }

  private void showResetEmailSent() {
    // The address is read from the field when the result arrives, so it reflects the text at that
    // moment.
    String email = emailEdit.getText().toString();
    String msg = getString(R.string.zm_msg_reset_pwd_email_sent_ret_52083, new Object[]{email});
    String title = getString(R.string.zm_msg_resetpwd_email_sent_title);
    SimpleMessageDialog.newInstance(
        msg, title, true)
          .show(getFragmentManager(), SimpleMessageDialog.class.getName());
  }

  private void onResetResult(long ret) {
    androidx.fragment.app.FragmentManager fragmentManager = getFragmentManager();
    // When detached, nothing is done: the waiting dialog stays and no message is shown.
    if (fragmentManager == null) {
      return;
    }

    WaitingDialog dlg = (WaitingDialog) fragmentManager.findFragmentByTag(
        WaitingDialog.class.getName());
    if (dlg != null) {
      dlg.dismiss();
    }

    // Result codes 0 and 1001 are both treated as success.
    int result = (int) ret;
    // The long is narrowed to int before comparing. Any other value, such as 5, shows the failure
    // dialog.
    if (result != 0 &&
        result != 1001) {
      showResetFailed();
    } else {
      showResetEmailSent();
    }
  }

  private void updateSendButton() {
    sendButton.setEnabled(isEmailValid());
  }

  private boolean isEmailValid() {
    String email = emailEdit.getText().toString();
    return StringUtil.isValidEmail(email);
  }

  @Override
  public void onPause() {
    super.onPause();
    PTUI.getInstance().removePTUIListener(this);
  }

  @Override
  public void onResume() {
    super.onResume();
    updateSendButton();
    // Paired with the removal in onPause, so reset results only arrive while this listener is
    // registered.
    PTUI.getInstance().addPTUIListener(this);
  }

  @Override
  public void onStart() {
    super.onStart();
  }

  @Override
  public void dismiss() {
    UiUtil.closeSoftKeyboard(
        getActivity(), getView());
    finishFragment(true);
  }

  @Override
  public View onCreateView(LayoutInflater inflater,
      ViewGroup container, Bundle savedInstanceState) {
    // Inflated with a null root, so the layout's root is not attached to the container.
    View view = inflater.inflate(R.layout.zm_forgetpwd, null);
    backButton = view.findViewById(R.id.btnBack);
    sendButton = view.findViewById(R.id.btnSendEmail);
    emailEdit = view.findViewById(R.id.edtEmail);
    backButton.setOnClickListener(this);
    sendButton.setOnClickListener(this);
    // Each text change recomputes whether the send button is enabled.
    TextWatcher watcher = new TextWatcher() {
      public void afterTextChanged(Editable s) {
        updateSendButton();
      }

      public void beforeTextChanged(CharSequence s, int start, int count,
          int after){}

      public void onTextChanged(CharSequence s, int start, int before,
          int count) {}
    };
    emailEdit.addTextChangedListener(watcher);
    return view;
  }

  @Override
  public void onClick(View v) {
    int id = v.getId();
    if (id == R.id.btnBack) {
      onBackClicked();
    } else if (id == R.id.btnSendEmail) {
      sendResetEmail();
    }
  }

  @Override
  public void onUiEvent(int eventType, long wParam) {
  }

  @Override
  public void onStatusEvent(int eventType, long wParam) {
    // Event 42 carries the result of the reset request.
    if (eventType == 42) {
      onResetResult(wParam);
    }
  }

  @Override
  public void onNetworkStatusChanged(boolean isLogin) {
  }
}
