/*
 * Shows a screen for entering the verification code sent to a phone number and talks to the
 * address-book helper to verify it or send a new one. The country code and number arrive as
 * fragment arguments and are read both directly and through fields copied in onActivityCreated.
 * Verify and resend requests open a waiting dialog, and their answers come back asynchronously
 * through onStatusEvent. A handler ticks once a second to redraw the resend button's countdown
 * until it reaches zero.
 */
package com.belrozo.videobox.settings;

import app.ui.drawable.R;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;


import com.belrozo.videobox.ptapp.ABContactsHelper;
import com.belrozo.videobox.ptapp.ClientInfoHelper;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.PTUI;

import java.lang.ref.WeakReference;

import us.zoom.androidlib.app.BaseActivity;
import us.zoom.androidlib.app.BaseDialogFragment;
import us.zoom.androidlib.util.LocaleUtil;
import us.zoom.androidlib.util.StringUtil;
import us.zoom.androidlib.util.UiUtil;
import us.zoom.androidlib.widget.WaitingDialog;

public class VerifyNumberFragment extends BaseDialogFragment implements Button.OnClickListener, PTUI.PTUIListener {
  private Button nextButton = null;
  private Button backButton = null;
  private Button resendButton = null;

  private TextView numberText = null;

  private EditText codeEdit = null;


  /**
   * Filled only in onActivityCreated, so they stay null until then; resendCode and
   * updateResendTimer use these, while fillNumberLabel and submitCode read the arguments
   * themselves.
   */
  private String countryCode;
  private String phoneNumber;

  /**
   * Drives the once-a-second countdown refresh with message 1.
   */
  private VerifyHandler handler = new VerifyHandler(this);


  /**
   * fill the number label with phone number
   */
  private void fillNumberLabel() {
    Bundle args = getArguments();
    if (args == null)
      return;
    // Local copies shadow the fields, which onActivityCreated has not yet filled when onCreateView
    // calls this.
    String countryCode = args.getString("countryCode");
    String phoneNumber = args.getString("phoneNumber");
    if (countryCode == null || phoneNumber == null)
      return;

    String countryLabel = "+" + countryCode;
    String numberLable = phoneNumber;
    // Drops a leading "+" plus country code so it is not shown twice: "44" with "+447700900123"
    // gives the label "+44 7700900123".
    if (numberLable.startsWith(countryLabel)) {
      numberLable = numberLable.substring(countryCode.length() + 1);
    }
    countryLabel += " ";
    countryLabel += numberLable;
    numberText.setText(countryLabel);
  }


  /**
   * Adds the fragment into the activity's content view under its class-name tag, with both values
   * stored as the arguments every other method reads.
   */
  public static void show(BaseActivity fragmentActivity, String countryCode, String phoneNumber) {
    VerifyNumberFragment dialog = new VerifyNumberFragment();
    Bundle args = new Bundle();
    args.putString("countryCode", countryCode);
    args.putString("phoneNumber", phoneNumber);
    dialog.setArguments(args);
    FragmentTransaction transaction = fragmentActivity.getSupportFragmentManager().beginTransaction();
    transaction.add(android.R.id.content, dialog, VerifyNumberFragment.class.getName());
    transaction.commit();
  }


  private void addTextWatcher() {
    codeEdit.addTextChangedListener(new TextWatcher() {
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      public void afterTextChanged(Editable s) {
        updateNextButton();
      }
    });
  }

  /**
   * Shared back path: hides the keyboard first, then either dismisses the dialog or ends the
   * hosting activity with result 0, the value of Activity.RESULT_CANCELED.
   */
  private void goBack() {
    Activity fragmentActivity = getActivity();
    if (fragmentActivity != null) {
      UiUtil.closeSoftKeyboard(getActivity(), this.getView());
    }
    if (getShowsDialog()) {
      this.dismiss();
    } else if (fragmentActivity != null) {
      fragmentActivity.setResult(0);
      fragmentActivity.finish();
    }
  }

  private void submitCode() {
    FragmentActivity fragmentActivity = getActivity();
    if (fragmentActivity != null) {
      UiUtil.closeSoftKeyboard(fragmentActivity, this.getView());
    }

    String countryCode = null;
    String nmuber = null;
    Bundle data = getArguments();
    if (data != null) {
      countryCode = data.getString("countryCode");
      nmuber = data.getString("phoneNumber");
    }
    // Nothing is sent when either value is missing or empty, and the keyboard stays closed.
    if (StringUtil.isEmptyOrNull(countryCode) || StringUtil.isEmptyOrNull(nmuber)) {
      return;
    }
    // Built as resendCode builds it: "44" with "7700900123" or "07700900123" give "+447700900123".
    String fullPhoneNumber = nmuber.startsWith("+") ? nmuber : String.format(LocaleUtil.getDefaultLocale(), "+%s%s", countryCode, nmuber.startsWith("0") ? nmuber.substring(1) : nmuber);
    String verifyCode = codeEdit.getText().toString();

    PTApp ptapp = PTApp.getInstance();
    ABContactsHelper contactsHelper = ptapp.getABContactsHelper();
    if (contactsHelper == null)
      return;
    // A return of 0 means the request was accepted; the verdict arrives later in onStatusEvent,
    // which closes the waiting dialog shown here.
    int errorNumber = contactsHelper.verifyPhoneNumber(fullPhoneNumber, ClientInfoHelper.getClientInfo(), verifyCode);
    if (errorNumber == 0) {
      WaitingDialog.newInstance(R.string.zm_msg_waiting).show(getFragmentManager(), WaitingDialog.class.getName());
    } else {
      showVerifyError(errorNumber);
    }

  }



  private void resendCode() {
    // Reuses the same countdown that updateResendTimer shows on the button, so a press during the
    // countdown does nothing.
    if (ABContactsHelper.getResendCountdown(phoneNumber, countryCode) > 0) {
      //cannot resend while the countdown is still running
      return;
    }
    PTApp ptapp = PTApp.getInstance();
    ABContactsHelper contactsHelper = ptapp.getABContactsHelper();
    if (contactsHelper == null)
      return;

    if (phoneNumber == null)
      return;

    String fullNumber = phoneNumber;
    if (phoneNumber.startsWith("+")) {
      //full phone number
      fullNumber = phoneNumber;
    } else if (fullNumber.startsWith("0")) {
      fullNumber = phoneNumber.substring(1);
      fullNumber = "+"+countryCode+fullNumber;
    } else {
      fullNumber = "+"+countryCode+fullNumber;
    }

    // The country code is passed again on its own next to the full "+" number.
    int errorNumber = contactsHelper.sendVerificationCode(fullNumber, countryCode, ClientInfoHelper.getClientInfo());
    if (errorNumber == 0) {
      WaitingDialog.newInstance(R.string.zm_msg_waiting).show(getFragmentManager(), WaitingDialog.class.getName());
    } else {
      showVerifyError(errorNumber);
    }
  }

  /**
   * Only the length is checked: "12345" leaves Next disabled and "123456" enables it, whatever the
   * characters are.
   */
  private void updateNextButton() {
    String code = codeEdit.getText().toString();
    boolean enabled = true;
    if (code.length() < 6) {
      enabled = false;
    }
    nextButton.setEnabled(enabled);
  }

  private void updateResendTimer() {
    // Clearing any queued tick before posting a new one keeps a single once-a-second chain
    // running, even when onResume and onStatusEvent both call this.
    handler.removeMessages(1);
    int seconds = ABContactsHelper.getResendCountdown(phoneNumber, countryCode);
    if (seconds <= 0) {
      resendButton.setText(R.string.zm_btn_resend_code_33300);
    } else {
      // For example, with 30 seconds left the button shows that count and re-reads the countdown a
      // second later, until it reaches 0 and the resend label comes back.
      resendButton.setText(getString(R.string.zm_lbl_seconds_33300, new Object[]{seconds}));
      handler.sendEmptyMessageDelayed(1, 1 * 1000);
    }
  }



  private void showVerifyError(final int errorCode) {
    int currentStringId = R.string.zm_msg_verify_phone_number_failed;
    // Error 406 has its own message; every other nonzero code gets the generic verification
    // failure text.
    if (errorCode == 406) {
      currentStringId = R.string.zm_alert_phone_bypass_40122;
    }

    SimpleMessageDialog.newInstance(currentStringId).show(getFragmentManager(), SimpleMessageDialog.class.getName());
  }


  @Override
  public void onResume() {
    super.onResume();
    // Restarts the countdown display whenever the screen returns to the foreground.
    updateResendTimer();
  }

  @Override
  public void onStart() {
    super.onStart();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.zm_addrbook_verify_number, container, false);

    nextButton = view.findViewById(R.id.btnNext);
    backButton = view.findViewById(R.id.btnBack);
    numberText = view.findViewById(R.id.txtNumber);
    codeEdit = view.findViewById(R.id.edtCode);
    resendButton = view.findViewById(R.id.btnResend);

    nextButton.setOnClickListener(this);
    backButton.setOnClickListener(this);
    resendButton.setOnClickListener(this);
    addTextWatcher();
    fillNumberLabel();
    // Sets Next's starting state from whatever the code field holds when the view is created.
    updateNextButton();

    return view;
  }


  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // Registered here and removed in onDestroy() only when the activity is finishing or isRemoving() holds.
    PTUI.getInstance().addPTUIListener(this);
    Bundle args = getArguments();
    if (args != null) {
      // These fields must be set before resendCode or a timer tick runs, since both pass them to
      // the countdown lookup.
      countryCode = args.getString("countryCode");
      phoneNumber = args.getString("phoneNumber");
    }
  }


  public void onClick(View v) {
    int id = v.getId();
    if (id == R.id.btnNext) {
      submitCode();

    } else  if (id == R.id.btnBack) {
      goBack();

    } else if (id == R.id.btnResend) {
      resendCode();
    }

  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    Activity activity = getActivity();
    // The two conditions separate final destruction from a destroy that may be followed by the
    // fragment coming back.
    if ((activity != null && activity.isFinishing()) || isRemoving()) {
      PTUI.getInstance().removePTUIListener(this);
    }
  }


  /**
   * The answers to the requests above close the waiting dialog: a code sent restarts the resend
   * countdown; a number verified closes the screen, a wrong code shows the error.
   */
  @Override
  public void onStatusEvent(int event, long result) {
    if (event != ABContactsHelper.EVENT_CODE_SENT && event != ABContactsHelper.EVENT_VERIFY_RESULT) {
      return;
    }
    androidx.fragment.app.FragmentManager fm = getFragmentManager();
    // A missing fragment manager leaves no dialog to close, so the event is still handled.
    WaitingDialog dlg = fm == null ? null : (WaitingDialog) fm.findFragmentByTag(WaitingDialog.class.getName());
    if (dlg != null) {
      dlg.dismiss();
    }
    if (event == ABContactsHelper.EVENT_CODE_SENT) {
      updateResendTimer();
    } else if ((int) result != 0) {
      showVerifyError((int) result);
    } else if (getShowsDialog()) {
      dismiss();
    } else if (getActivity() != null) {
      getActivity().setResult(Activity.RESULT_OK);
      getActivity().finish();
    }
  }

  /**
   * Static, holding the fragment only through a weak reference, so a queued delayed tick does not
   * keep a destroyed fragment reachable.
   */
  static class VerifyHandler extends Handler {
    WeakReference<VerifyNumberFragment> fragmentRef;
    VerifyHandler(VerifyNumberFragment fragment) {
      fragmentRef = new WeakReference<>(fragment);
    }

    @Override
    public void handleMessage(final Message msg) {
      switch (msg.what) {
        case 1:
          // Skips the update when the fragment has been collected or isAdded() is false.
          if (fragmentRef == null) {
            return;
          }
          VerifyNumberFragment fragment = fragmentRef.get();
          if (fragment != null && fragment.isAdded()) {
            fragment.updateResendTimer();
          }
          break;
      }
    }
  }

}
