/*
 * Collects a password, its confirmation and a first and last name for an account given by email
 * and activation code, then asks PTApp to activate it. start packs the four strings into a Bundle
 * and shows the fragment through SimpleActivity, and onCreateView reads them back into fields.
 * Text watchers on the two password fields keep OK enabled only while all four inputs are
 * non-empty, and they clear the mismatch error. The activation result arrives asynchronously
 * through the PTUI listener, which is registered between onResume and onPause. onActivateResult
 * then dismisses the waiting dialog and either shows a failure message or opens sign-in.
 */
package com.belrozo.videobox.settings;

import android.app.Activity;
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
import com.belrozo.videobox.SimpleActivity;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.PTUI;
import us.zoom.R;
import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.util.UiUtil;
import us.zoom.androidlib.widget.WaitingDialog;

public class SetPasswordDialog extends ZMDialogFragment implements View.OnClickListener,
		PTUI.PTUIListener {
	private Button backButton;
	private Button okButton;

	private TextView errorText;

	private EditText passwordEdit;
	private EditText verifyPasswordEdit;
	private EditText firstNameEdit;
	private EditText lastNameEdit;
	
	private String emailAddress = null;
	private String activationCode = null;
	private String firstName = null;
	private String lastName = null;

	private boolean verifyFailed = false;

	public SetPasswordDialog() {
		setStyle(STYLE_NO_TITLE, R.style.ZMDialog);
	}

	/**
	 * Used only after a successful activation: closes this screen, then opens sign-in. The slide
	 * transition is applied only while the fragment is still attached to an activity.
	 */
	private void exitWithAnimation() {
		dismiss();
		ZMActivity activity = (ZMActivity)getActivity();
		if (activity != null) {
			FragmentHelper.showSignIn(activity, false, 0);
			activity.overridePendingTransition(R.anim.zm_slide_in_right, R.anim.zm_slide_out_left);
		}
	}

	/**
	 * These keys must match the ones read in onCreateView; a renamed key would leave that field
	 * null there.
	 */
	private static Bundle buildArguments(String firstName, String lastName, String emailAddress, String activationCode) {
		Bundle bundle = new Bundle();
		bundle.putString("firstName", firstName);
		bundle.putString("lastName", lastName);
		bundle.putString("email", emailAddress);
		bundle.putString("code", activationCode);
		
		return bundle;
	}

	public static void start(ZMActivity activity, String firstName, String lastName, String emailAddress, String activationCode) {
		Bundle args = buildArguments(firstName, lastName, emailAddress, activationCode);
		SimpleActivity.show(activity, SetPasswordDialog.class.getName(),
				args, 0);
	}

	private void onBack() {
		dismiss();
	}

	private void submit() {
		View v = getView();
		Activity activity = getActivity();
		UiUtil.closeSoftKeyboard(activity, v);
		
		// Checked again here because the OK button state is only refreshed on password edits and
		// in onResume, not on name edits.
		if (!isInputValid()) {
			return;
		}
		
		String password = passwordEdit.getText().toString();
		String verifyPassword = verifyPasswordEdit.getText().toString();

		// Names are trimmed before sending, so "  Ann " is sent as "Ann"; the passwords are sent
		// exactly as typed.
		String firstNameTrim = firstNameEdit.getText().toString().trim();
		String lastNameTrim = lastNameEdit.getText().toString().trim();
		
		// A mismatch sets verifyFailed so the error is saved in onSaveInstanceState, restored in onCreateView and
		// shown again by updateErrorVisibility in onResume.
		if (password.equals(verifyPassword) == false) {
			verifyFailed = true;
			errorText.setVisibility(View.VISIBLE);
			return;
		}
		
		PTApp ptApp = PTApp.getInstance();
		// A true return only means the request was sent. The outcome comes later through
		// onStatusEvent, so a waiting dialog is shown here instead of exiting.
		if (ptApp.activateAccount(false, this.emailAddress, password, this.activationCode,
				firstNameTrim, lastNameTrim)) {
			WaitingDialog.newInstance(R.string.zm_msg_requesting_setpwd).
			 	show(getFragmentManager(), WaitingDialog.class.getName());
		} else { //false
			showActivateFailed();
		}
	}

	private void showActivateFailed() {
		ErrorMessageDialog.newInstance(R.string.zm_msg_activate_account_failed).show(
				getFragmentManager(), ErrorMessageDialog.class.getName());
	}

	/**
	 * Finds the waiting dialog by the same tag submit used to show it. Returns early when the
	 * fragment has no FragmentManager, so a late result does nothing.
	 */
	private void onActivateResult(long result) {
		androidx.fragment.app.FragmentManager fm = getFragmentManager();
		if (fm == null) {
			return;
		}
		WaitingDialog requestingDialog = (WaitingDialog) fm
				.findFragmentByTag(WaitingDialog.class.getName());
		if (requestingDialog != null) {
			requestingDialog.dismiss();
		}
		// Only the low 32 bits decide the outcome: zero means success and any other value shows
		// the failure dialog. For example, 0x100000000 casts to 0 and counts as success.
		if ((int) result != 0) {
			showActivateFailed();
			return;
		}
		
		exitWithAnimation();
	}

	private void updateOkButton() {
		boolean isInputValid = isInputValid();
		okButton.setEnabled(isInputValid);
	}
	
	/**
	 * Run on resume so the label matches a verifyFailed value restored from saved state. It also
	 * refreshes OK, because name edits have no watcher.
	 */
	private void updateErrorVisibility() {
		errorText.setVisibility(verifyFailed ? View.VISIBLE : View.INVISIBLE);
		updateOkButton();
	}

	/**
	 * Password fields are checked untrimmed, so "   " passes, but each name must contain a
	 * non-space character. An empty password field returns false before the names are read.
	 */
	private boolean isInputValid() {
		String password = passwordEdit.getText().toString();
		String verifyPassword = verifyPasswordEdit.getText().toString();

		String firstNameTrim = firstNameEdit.getText().toString().trim();
		String lastNameTrim = lastNameEdit.getText().toString().trim();		

		if (password.length() == 0) {
			return false;
		}
		if (verifyPassword.length() == 0) {
			return false;
		}
		if (firstNameTrim.length() == 0) {
			return false;
		}
		if (lastNameTrim.length() == 0) {
			return false;
		}
		
		return true;
	}

	@Override
	public void onPause() {
		super.onPause();
		PTUI.getInstance().removePTUIListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		updateErrorVisibility();
		// Added here and removed in onPause; the two must stay paired, or activation results may arrive
		// twice or after the view is gone.
		PTUI.getInstance().addPTUIListener(this);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	/**
	 * Dismissal goes through finishFragment, not the dialog's default, and closes the keyboard
	 * first. Both the back button and a successful activation end here.
	 */
	@Override
	public void dismiss() {
		View v = getView();
		Activity activity = getActivity();
		UiUtil.closeSoftKeyboard(activity, v);
		finishFragment(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.zm_create_profile, null);

		backButton = v.findViewById(R.id.btnBack);
		okButton = v.findViewById(R.id.btnOK);
		errorText = v.findViewById(R.id.txtError);

		passwordEdit = v.findViewById(R.id.edtPassword);
		verifyPasswordEdit = v.findViewById(R.id.edtVerifyPassword);
		
		EditText emailText = v.findViewById(R.id.edtEmail);
		firstNameEdit = v.findViewById(R.id.edtFirstName);
		lastNameEdit = v.findViewById(R.id.edtLastName);
		
		// Arguments are read on every view creation, so emailAddress and activationCode are set
		// again after recreation, ready for submit.
		Bundle args = getArguments();
		if (args != null) {
			emailAddress = args.getString("email");
			activationCode = args.getString("code");
			
			firstName = args.getString("firstName");
			lastName = args.getString("lastName");
		}
		
		// Fields are pre-filled only on first creation. After recreation, only the mismatch flag
		// is taken from the saved bundle.
		if (savedInstanceState == null) {
			if (emailText != null && emailAddress != null) {
				emailText.setText(emailAddress);
			}
			if (firstNameEdit != null && firstName != null) {
				firstNameEdit.setText(firstName);
			}
			if (lastNameEdit != null && lastName != null) {
				lastNameEdit.setText(lastName);
			}
		} else {
			verifyFailed = savedInstanceState.getBoolean("mVerifyFailed");
		}

		backButton.setOnClickListener(this);
		okButton.setOnClickListener(this);

		// Only the two password fields get this watcher. Any password edit clears a shown mismatch
		// and re-evaluates OK, so the error lasts until the user types again.
		TextWatcher watcher = new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {
				updateOkButton();
				
				verifyFailed = false;
				errorText.setVisibility(View.INVISIBLE);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
		};
		
		passwordEdit.addTextChangedListener(watcher);
		verifyPasswordEdit.addTextChangedListener(watcher);
		
		return v;
	}

	@Override
	public void onUiEvent(int eventType, long lParam) {
	}

	@Override
	public void onStatusEvent(int resultType, long result) {
		// Every other result type is ignored.
		switch (resultType) {
		// account activation finished
		case 43: {
			onActivateResult(result);
			break;
		}			
		}			
	}

	@Override
	public void onNetworkStatusChanged(boolean on) {
	}

	@Override
	public void onSaveInstanceState(Bundle outstate) {
		super.onSaveInstanceState(outstate);

		// The key must match the one read back in onCreateView.
		outstate.putBoolean("mVerifyFailed", verifyFailed);
	}

	@Override
	public void onClick(View v) {
		// Dispatches by view id, since one listener serves both buttons. Clicks from any other
		// view do nothing.
		int id = v.getId();
		if (id == R.id.btnBack) {
			onBack();
			
		} else if (id == R.id.btnOK) {
			submit();
		}
	}
}
