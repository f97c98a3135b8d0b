/*
 * Runs an account signup form that asks for first name, last name and email and requires the terms
 * checkbox before the signup button is enabled. Signup and activation-email resend go to PTApp,
 * and their outcomes come back through onStatusEvent. Each outcome is queued on the event task
 * manager, and its handler sets signupStatus and calls updateUI, which picks the panels to show.
 * The status is saved in the instance bundle and read back in onCreateView, so onResume redraws
 * the same screen after the fragment is recreated.
 */
package com.belrozo.videobox.settings;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.belrozo.videobox.FragmentHelper;
import com.belrozo.videobox.R;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.PTUI;
import com.belrozo.videobox.util.WebLinkHelper;
import us.zoom.androidlib.util.StringUtil;
import us.zoom.androidlib.util.UiUtil;

public class SignupFragment extends us.zoom.androidlib.app.BaseDialogFragment implements View.OnClickListener,
		PTUI.PTUIListener {

	private Button backButton;
	private Button signupButton;
	private Button resendButton;
	private TextView acceptTermsLink;
	private TextView waitingText;
	private EditText firstNameEdit;
	private EditText lastNameEdit;
	private EditText emailEdit;
	private CheckBox acceptTermsCheck;
	private View signupPanel;
	private View successPanel;
	private View waitingPanel;
	private TextView emailText;
	private View signInView;

	/**
	 * Saved and restored under the key "mSignupStatus". updateUI has branches only for 0 to 3; any
	 * other value leaves every view's visibility as it is.
	 */
	private int signupStatus = 0; // 0-none, 1-success, 2-signing up, 3-resend
									// email

	public SignupFragment() {
		// 1: dialog without title
		setStyle(STYLE_NO_TITLE, R.style.ZMDialog);
	}

	/**
	 * The fragment is added into the activity's content view through a plain transaction, tagged
	 * with its class name, rather than shown as a separate dialog window.
	 */
	public static void show(us.zoom.androidlib.app.BaseActivity parentActivity) {
		SignupFragment fragment = new SignupFragment();

		androidx.fragment.app.FragmentTransaction ft = parentActivity.getSupportFragmentManager().beginTransaction();
		ft.add(
				android.R.id.content,
				fragment, SignupFragment.class.getName());
		ft.commit();
	}

	private void onClickBack() {
		dismiss();
	}

	/**
	 * A true return only means the request was accepted. State 3 shows the waiting panel until the
	 * status-41 result reaches handleResendActivationEmailResult.
	 */
	private void onClickResend() {
		String firstName = this.firstNameEdit.getText().toString();
		String lastName = this.lastNameEdit.getText().toString();
		String email = this.emailEdit.getText().toString();
		PTApp zoomApp = PTApp.getInstance();
		boolean ret = zoomApp.resendActivationEmail(firstName, lastName, email);
		if (ret) {
			signupStatus = 3;
			updateUI();
		} else {
			showResendEmailFailedMessage();
		}
	}

	private void onClickAcceptTerms() {
		// Ticking the checkbox changes what validateInput returns, so the button state must be
		// recomputed here; text changes alone would miss it.
		UiUtil.closeSoftKeyboard(getActivity(), this.firstNameEdit);
		updateSignupButton();
	}

	private void onClickSignup() {
		UiUtil.closeSoftKeyboard(getActivity(), this.firstNameEdit);

		// Input is checked again because the button's enabled state is refreshed only on text
		// edits, checkbox clicks and state-0 redraws.
		if (!validateInput()) {
			return;
		}

		String firstName = this.firstNameEdit.getText().toString();
		String lastName = this.lastNameEdit.getText().toString();
		String email = this.emailEdit.getText().toString();
		PTApp zoomApp = PTApp.getInstance();
		boolean ret = zoomApp.signup(firstName, lastName, email, null);
		if (ret) {
			// State 2 keeps the waiting panel with the signing-up text visible until
			// handleSignupResult replaces it.
			signupStatus = 2;
			updateUI();
		} else {
			showSignupFailedMessage();
		}
	}

	private void onClickSignIn() {
		dismiss();
		FragmentHelper.showSignIn(getActivity(), false, 0);
	}

	/**
	 * The status returns to 1 whether the resend succeeded or failed, so the waiting panel always
	 * gives way to the success panel. Only the dialog differs: a zero result shows the sent
	 * message, anything else the failure message.
	 */
	private void handleResendActivationEmailResult(long result) {
		signupStatus = 1;
		if ((int) result != 0) {
			showResendEmailFailedMessage();
		} else {
			showEmailSentMessage();
		}
		updateUI();
	}

	private void showEmailSentMessage() {
		String email = this.emailEdit.getText().toString();
		String msg = getString(R.string.zm_msg_account_sign_up_ret_52083,
				email);
		UiUtil.showAlertDialog(getActivity(), null, msg);
	}

	/**
	 * Any code other than the two accepted ones returns to state 0 with an error dialog. The form
	 * reappears with its fields still filled, so the user can correct them and retry.
	 */
	private void handleSignupResult(long result) {
		int ret = (int) result;
		// 1005 is handled like a successful signup
		if ((ret == 0) || (ret == 1005)) {
			signupStatus = 1;
		} else {
			signupStatus = 0;
			showSignupFailedMessage();
		}
		updateUI();
	}

	/**
	 * The handler runs later as a queued EventAction against the fragment. If there is no event
	 * task manager, the result is dropped and the waiting panel stays up.
	 */
	private void onResendActivationEmailResult(final long result) {
		us.zoom.androidlib.util.EventTaskManager nh = getEventTaskManager();
		if (nh != null) {
			nh.push(new us.zoom.androidlib.util.EventAction() {
				@Override
				public void run(us.zoom.androidlib.util.UIElement target) {
					((SignupFragment) target)
							.handleResendActivationEmailResult(result);
				}
			});
		}
	}

	private void showResendEmailFailedMessage() {
		UiUtil.showSimpleMessageDialog(getActivity(), 0,
				R.string.zm_msg_send_active_email_failed);
	}

	/**
	 * Same queuing pattern as the resend result. With no event task manager, the result is
	 * ignored.
	 */
	private void onSignupResult(final long result) {
		us.zoom.androidlib.util.EventTaskManager nh = getEventTaskManager();
		if (nh != null) {
			nh.push(new us.zoom.androidlib.util.EventAction() {
				@Override
				public void run(us.zoom.androidlib.util.UIElement target) {
					((SignupFragment) target).handleSignupResult(result);
				}
			});
		}
	}

	private void showSignupFailedMessage() {
		UiUtil.showSimpleMessageDialog(getActivity(), 0,
				R.string.zm_msg_signup_failed);
	}

	private void updateSignupButton() {
		this.signupButton.setEnabled(validateInput());
	}

	/**
	 * Each state sets all four views explicitly, so switching between states never leaves a stale
	 * panel visible.
	 */
	private void updateUI() {
		switch (this.signupStatus) {
		case 0:
			this.signupButton.setVisibility(View.VISIBLE);
			this.signupPanel.setVisibility(View.VISIBLE);
			this.successPanel.setVisibility(View.GONE);
			this.waitingPanel.setVisibility(View.GONE);

			updateSignupButton();
			break;
		case 1:
			this.signupButton.setVisibility(View.GONE);
			this.signupPanel.setVisibility(View.GONE);
			this.successPanel.setVisibility(View.VISIBLE);
			this.waitingPanel.setVisibility(View.GONE);

			// The success panel echoes the address still held in the email field, which is the one
			// that was submitted.
			String email = this.emailEdit.getText().toString();
			this.emailText.setText(email);
			break;
		case 2:
			this.signupButton.setVisibility(View.GONE);
			this.signupPanel.setVisibility(View.GONE);
			this.successPanel.setVisibility(View.GONE);
			this.waitingPanel.setVisibility(View.VISIBLE);
			this.waitingText.setText(R.string.zm_msg_signingup);
			break;
		case 3:
			this.signupButton.setVisibility(View.GONE);
			this.signupPanel.setVisibility(View.GONE);
			this.successPanel.setVisibility(View.GONE);
			this.waitingPanel.setVisibility(View.VISIBLE);
			this.waitingText.setText(R.string.zm_msg_sending_activation_email);
			break;
		default:
			break;
		}
	}

	/**
	 * Checks run in this order: valid email, non-empty names, then the checkbox. Names are checked
	 * by length only, so a first name of " " passes.
	 */
	private boolean validateInput() {
		String firstName = this.firstNameEdit.getText().toString();
		String lastName = this.lastNameEdit.getText().toString();
		String email = this.emailEdit.getText().toString();
		if (!StringUtil.isValidEmail(email)) {
			return false;
		}
		if (firstName.length() == 0) {
			return false;
		}
		if (lastName.length() == 0) {
			return false;
		}
		if (!this.acceptTermsCheck.isChecked()) {
			return false;
		}

		return true;
	}

	@Override
	public void onResume() {
		super.onResume();

		// Applies the status restored in onCreateView, or redraws the current state after a pause.
		updateUI();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	/**
	 * Closes the keyboard, then removes the fragment with finishFragment(true) instead of the base
	 * dialog dismissal.
	 */
	@Override
	public void dismiss() {
		UiUtil.closeSoftKeyboard(getActivity(),
				getView());

		finishFragment(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// With a null parent, the root's layout_* attributes are not applied.
		View view = inflater.inflate(R.layout.zm_signup, null);

		backButton = view.findViewById(R.id.btnBack);
		signupButton = view.findViewById(R.id.btnSignup);
		resendButton = view.findViewById(R.id.btnResendActiveEmail);
		acceptTermsLink = view.findViewById(R.id.linkAcceptTerms);
		waitingText = view.findViewById(R.id.txtWaiting);
		firstNameEdit = view.findViewById(R.id.edtFirstName);
		lastNameEdit = view.findViewById(R.id.edtLastName);
		emailEdit = view.findViewById(R.id.edtEmail);
		acceptTermsCheck = view.findViewById(R.id.chkAcceptTerms);
		signupPanel = view.findViewById(R.id.panelSignup);
		successPanel = view.findViewById(R.id.panelSuccess);
		waitingPanel = view.findViewById(R.id.panelWaiting);
		emailText = view.findViewById(R.id.txtEmail);
		signInView = view.findViewById(R.id.btnSignIn);

		this.backButton.setOnClickListener(this);
		this.signupButton.setOnClickListener(this);
		this.resendButton.setOnClickListener(this);
		this.acceptTermsCheck.setOnClickListener(this);
		this.signInView.setOnClickListener(this);
		this.acceptTermsLink.setMovementMethod(LinkMovementMethod
				.getInstance());
		// One watcher is shared by the three edit fields. Only afterTextChanged acts, re-enabling
		// or disabling signup after each edit.
		TextWatcher textWatcher = new TextWatcher() {
			public void afterTextChanged(Editable s) {
				updateSignupButton();
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void onTextChanged(CharSequence s, int start, int befor,
					int count) {
			}
		};

		this.firstNameEdit.addTextChangedListener(textWatcher);
		this.lastNameEdit.addTextChangedListener(textWatcher);
		this.emailEdit.addTextChangedListener(textWatcher);

		// The views are freshly inflated at this point, so only the status needs restoring.
		// onResume then draws it.
		if (savedInstanceState != null) {
			signupStatus = savedInstanceState.getInt("mSignupStatus", 0);
		}

		// If no URL is returned, the link view keeps its layout text. Otherwise the URL is
		// formatted into the label, and link clicks go to WebLinkHelper with this fragment.
		String tou = PTApp.getInstance().getURLByType(10);
		if (!StringUtil.isEmptyOrNull(tou)) {
			String msg = getString(R.string.zm_lbl_accept_terms,
					(Object) tou);
			this.acceptTermsLink.setText(us.zoom.androidlib.util.LinkTextUtil.buildLinkText(msg,
					new us.zoom.androidlib.util.LinkTextUtil.OnLinkClickListener() {
						@Override
						public void onLinkClick(View widget, String tag, String URL) {
							WebLinkHelper.onLinkClicked(SignupFragment.this, tag, URL);
						}
					}));
		}

		// This registration is paired with the removal in onDestroy(). Without it, PT events would keep
		// reaching a fragment whose views are gone.
		PTUI.getInstance().addPTUIListener(this);

		return view;
	}

	/**
	 * UI events and network status changes are ignored; only status events drive this screen.
	 */
	@Override
	public void onUiEvent(int type, final long result) {
	}

	@Override
	public void onNetworkStatusChanged(boolean success) {
	}

	/**
	 * Both handled commands only queue work, so nothing here touches views directly. Other
	 * commands are ignored.
	 */
	@Override
	public void onStatusEvent(int cmd, final long lResult) {
		// 40: signup result, 41: resend activation email result
		switch (cmd) {
		case 40:
			onSignupResult(lResult);
			break;
		case 41:
			onResendActivationEmailResult(lResult);
			break;
		default:
			break;
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The key must match the one read in onCreateView, or the state resets to 0.
		outState.putInt("mSignupStatus", signupStatus);
	}

	/**
	 * Clicks are dispatched by view id. Ids not listed are ignored.
	 */
	@Override
	public void onClick(View v) {
		int nId = v.getId();
		if (nId == R.id.btnBack) {
			onClickBack();
		} else if (nId == R.id.btnSignup) {
			onClickSignup();
		} else if (nId == R.id.chkAcceptTerms) {
			onClickAcceptTerms();
		} else if (nId == R.id.btnResendActiveEmail) {
			onClickResend();
		} else if (nId == R.id.btnSignIn) {
			onClickSignIn();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		PTUI.getInstance().removePTUIListener(this);
	}
}
