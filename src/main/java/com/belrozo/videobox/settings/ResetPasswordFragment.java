/*
 * Takes a new password typed twice and submits it together with the email and verification code
 * read from the fragment arguments. show() adds the fragment into the activity's content view
 * through a transaction instead of showing it as a separate dialog window. Each edit enables OK
 * only when both fields are non-empty and hides the mismatch error. OK checks that the fields
 * match, calls PTApp.resetPassword and shows a waiting dialog. The outcome arrives as a PTUI
 * status event and is handed to the event task manager; it then either shows an error or closes
 * the screen and returns to sign-in.
 */
package com.belrozo.videobox.settings;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.belrozo.videobox.FragmentHelper;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.PTUI;

import app.res.main.R;
import us.zoom.androidlib.app.BaseActivity;
import us.zoom.androidlib.app.BaseDialogFragment;
import us.zoom.androidlib.util.EventAction;
import us.zoom.androidlib.util.EventTaskManager;
import us.zoom.androidlib.util.UIElement;
import us.zoom.androidlib.util.UiUtil;

/**
 * Screen for setting a new password with an email and a verification code.
 */
public class ResetPasswordFragment extends BaseDialogFragment implements View.OnClickListener, PTUI.PTUIListener {
  private Button backButton;
  private Button okButton;
  private EditText passwordEdit;
  private EditText verifyPasswordEdit;
  private TextView errorText;

  /**
   * Both are filled from the arguments in onCreateView and passed to resetPassword.
   */
  private String email = null;
  private String verifyCode = null;
  /**
   * Non-null only while a reset request is waiting for its result.
   */
  private ProgressDialog progressDialog;
  /**
   * Set after a mismatch, cleared on any edit, and saved under "mVerifyFailed" so the error
   * survives recreation.
   */
  private boolean verifyFailed = false;

  public ResetPasswordFragment() {
    setStyle(STYLE_NO_TITLE, R.style.ZMDialog);
  }

  /**
   * Used only after a successful reset: it closes this screen, then opens sign-in with a slide
   * animation, whereas goBack only closes.
   */
  private void closeDialog() {
    dismiss();
    BaseActivity activity = (BaseActivity)getActivity();
    if (activity != null) {
      FragmentHelper.showSignIn(activity, false, 0);
      activity.overridePendingTransition(R.anim.zm_slide_in_right, R.anim.zm_slide_out_left);
    }
  }
  
  /**
   * Adds the fragment to android.R.id.content, so it is removed by finishFragment in dismiss()
   * rather than by the standard dialog dismissal.
   */
  public static void show(BaseActivity activity, String uname, String email, String code) {
    ResetPasswordFragment fragment = new ResetPasswordFragment();
    fragment.setArguments(createArguments(uname, email, code));
    androidx.fragment.app.FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
    transaction.add(android.R.id.content, fragment, ResetPasswordFragment.class.getName());
    transaction.commit();
  }

  private void dismissProgress() {
    if (progressDialog != null) {
      progressDialog.dismiss();
      // Clearing the reference lets a later showProgress open a new waiting dialog.
      progressDialog = null;
    }
  }
  
  private void goBack() {
    dismiss();
  }

  private static Bundle createArguments(String uname, String email, String code) {
    Bundle arguments = new Bundle();
    arguments.putString("uname", uname);
    arguments.putString("email", email);
    arguments.putString("code", code);
    return arguments;
  }

  private void submitNewPassword() {
    // The keyboard is closed first, so it is not left over the waiting dialog or the error
    // message.
    UiUtil.closeSoftKeyboard(getActivity(), getView());
    String pwd = passwordEdit.getText().toString();
    String pwdv = verifyPasswordEdit.getText().toString();
    if (!isInputValid())
      return;
    // For example, "abc" and "abd" set the mismatch flag and show the error text without sending a
    // request.
    if(!pwd.equals(pwdv)){
      verifyFailed = true;
      errorText.setVisibility(View.VISIBLE);
      return;
    }
    // A false return means no request was started, so the error is shown at once and no waiting
    // dialog appears.
    if(PTApp.getInstance().resetPassword(true, email, pwd, verifyCode))
      showProgress(R.string.zm_msg_requesting_setpwd);
    else
      showResetFailed();
  }

  private void onResetResult(long result) {
    dismissProgress();
    // After the cast, 0 means success; any other value shows the failure message and leaves the
    // screen open so the user can retry.
    if((int)result != 0)
      showResetFailed();
    else
      closeDialog();
  }
  
  private void showResetFailed() {
    ErrorMessageDialog.newInstance(R.string.zm_msg_resetpwd_failed).show(getFragmentManager(), ErrorMessageDialog.class.getName());
  }

  /**
   * The result is pushed as an action that the task manager later runs with this fragment as its
   * UIElement; if no manager is available, the result is not delivered.
   */
  private void notifyResetResult(final long result) {
    EventTaskManager f = getEventTaskManager();
    if (f != null) {
      f.push(new EventAction() {

        @Override
        public void run(UIElement fragment) {
          ((ResetPasswordFragment) fragment).onResetResult(result);
        }
      });
    }
  }
  private void updateOkButtonState() {
    okButton.setEnabled(isInputValid());
  }
  
  private void updateErrorVisibility() {
    errorText.setVisibility(verifyFailed ? View.VISIBLE : View.INVISIBLE);
    updateOkButtonState();
  }
  /**
   * Checks only that neither field is empty; whether they match is checked in submitNewPassword.
   * For example, "" and "x" give false.
   */
  private boolean isInputValid() {
    String pwd = passwordEdit.getText().toString();
    String pwdv = verifyPasswordEdit.getText().toString();
    if (pwd.length() == 0 || pwdv.length() == 0) {
      return false;
    }
    return true;
  }
  
  private void showProgress(int promptResId) {
    // Returns early so a second waiting dialog is never stacked on one that is already open.
    if (progressDialog != null)
      return;
    
    androidx.fragment.app.FragmentActivity activity = getActivity();
    if (activity == null)
      return;
    
    progressDialog = UiUtil.showWaitingDialog(activity, promptResId);
  }
  
  @Override
  public void onResume() {
    super.onResume();
    // Re-applies the saved mismatch state and the OK button state each time the screen returns,
    // including after recreation.
    updateErrorVisibility();
  }

  @Override
  public void onStart() {
    super.onStart();
  }

  @Override
  public void dismiss() {
    UiUtil.closeSoftKeyboard(getActivity(), getView());
    // The keyboard is closed first, before the view goes away.
    finishFragment(true);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    Bundle args = getArguments();
    if (args != null) {
        email = args.getString("email");
        verifyCode = args.getString("code");
    }
    // The layout is inflated with no parent.
    View view = inflater.inflate(R.layout.zm_resetpwd, null);
    backButton = view.findViewById(R.id.btnBack);
    okButton = view.findViewById(R.id.btnOK);
    errorText = view.findViewById(R.id.txtError);
    passwordEdit = view.findViewById(R.id.edtPassword);
    verifyPasswordEdit = view.findViewById(R.id.edtVerifyPassword);
    EditText emailEdit = view.findViewById(R.id.edtEmail);
    // The email is filled in only on first creation; on recreation only the mismatch flag is read
    // back from the saved state.
    if (savedInstanceState == null) {
        if (emailEdit != null && email != null) {
            emailEdit.setText(email);
    	}
    } else {
    	verifyFailed = savedInstanceState.getBoolean("mVerifyFailed");
    }
    backButton.setOnClickListener(this);
    okButton.setOnClickListener(this);
    TextWatcher watcher = new TextWatcher() {

      @Override
      public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
      }
      
      @Override
      public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
          int arg3) {
      }
      
      @Override
      public void afterTextChanged(Editable s) {
        // The OK state is recomputed and any mismatch error is hidden as soon as either field is
        // edited.
        updateOkButtonState();
        verifyFailed = false;
        errorText.setVisibility(View.INVISIBLE);
      }
    };
    
    passwordEdit.addTextChangedListener(watcher);
    verifyPasswordEdit.addTextChangedListener(watcher);
    // Registered here and removed in onDestroy; status events reach this fragment only between
    // those two calls.
    PTUI.getInstance().addPTUIListener(this);
    return view;
  }
  
  @Override
  public void onUiEvent(int result, long reserved) {
  }

  @Override
  public void onStatusEvent(int result, long reserved) {
    // Only status 43 is handled; its reserved argument carries the reset result that onResetResult
    // checks.
    if(result == 43)
      notifyResetResult(reserved);
  }

  @Override
  public void onNetworkStatusChanged(boolean isTablet) {
  }

  @Override
  public void onSaveInstanceState(Bundle outState){  
    super.onSaveInstanceState(outState);    
    outState.putBoolean("mVerifyFailed", verifyFailed);
   }
  @Override
  public void onClick(View v) {
    int id = v.getId();
    if (id == R.id.btnBack) {
        goBack();
    } else if (id == R.id.btnOK) {
        submitNewPassword();
    }
  }
  
  @Override
  public void onDestroy() {
    super.onDestroy();
    PTUI.getInstance().removePTUIListener(this);
  }

}
