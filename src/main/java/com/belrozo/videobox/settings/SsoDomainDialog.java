/*
 * Collects an SSO company domain or, as a fallback, an email address, and hands it to the hosting
 * activity's FragmentHelper to start login. uiMode picks which input panel is shown and ssoCloud
 * picks the SSO cloud, and both survive recreation through the saved-state bundle. createView
 * binds the views and wires the listeners. refreshSsoCloud syncs the label and radios, stores
 * ssoCloud in ZoomProductHelper and recomputes the SSO URL through buildSsoUrl. submit does the
 * same with a non-empty domain, then calls the login method. showError, called from outside, puts
 * the active input into its error state.
 */
package com.belrozo.videobox.settings;

import app.ui.drawable.R;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.belrozo.videobox.FragmentHelper;
import com.belrozo.videobox.MeetingSession;
import com.belrozo.videobox.conf.task.ConfigStatus;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.ZoomProductHelper;
import com.belrozo.videobox.util.MeetingLimitUtil;

import us.belrozo.mdm.MdmPolicyHelper;
import us.zoom.androidlib.app.BaseActivity;
import us.zoom.androidlib.app.BaseDialogFragment;
import us.zoom.androidlib.util.NetworkUtil;
import us.zoom.androidlib.util.StringUtil;
import us.zoom.androidlib.util.UiUtil;
import us.zoom.androidlib.widget.AnchoredPopupMenu;
import us.zoom.androidlib.widget.BaseMenuItem;
import us.zoom.androidlib.widget.CustomDialog;
import us.zoom.androidlib.widget.MenuAdapter;
import us.zoom.androidlib.widget.ZMSimpleMenuItem;

public class SsoDomainDialog extends BaseDialogFragment implements View.OnClickListener {
	/**
	 * 1 means the domain panel and 2 the email panel; the value decides which text watcher
	 * controls Continue, which branch submit takes and which panel showError marks.
	 */
	private int uiMode = 1;
	/**
	 * Either 0 (left radio) or 2 (right radio). It is passed to getSsoCloudName and setSsoUrl and
	 * stored in ZoomProductHelper.
	 */
	private int ssoCloud = 0;

	private View domainLayout;
	private View domainErrorLine;
	private View domainNormalLine;
	private TextView domainHintError;
	private View domainHintNormal;

	private View emailLayout;
	private View emailErrorLine;
	private View emailNormalLine;
	private TextView emailHintError;
	private View emailHintNormal;

	private View unknownDomainButton;

	private View ssoDomainLayout;
	private EditText domainEdit;
	private EditText emailEdit;
	private Button continueButton;
	private TextView ssoDomainText;
	private RadioGroup ssoCloudRadioGroup;
	private RadioButton leftRadio;
	private RadioButton rightRadio;

	public static void showDialog(androidx.fragment.app.FragmentManager fragmentManager) {
		new SsoDomainDialog().show(fragmentManager, SsoDomainDialog.class.getName());
	}

	/**
	 * Shows exactly one of the two line-and-hint pairs: normal shows the normal pair, otherwise
	 * the error pair.
	 */
	private void updateDomainVisibility(boolean normal, int errorCode) {
		domainErrorLine.setVisibility(normal ? View.GONE : View.VISIBLE);
		domainHintError.setVisibility(normal ? View.GONE : View.VISIBLE);

		domainNormalLine.setVisibility(normal ? View.VISIBLE : View.GONE);
		domainHintNormal.setVisibility(normal ? View.VISIBLE : View.GONE);
	}

	private void updateEmailVisibility(boolean normal, int errorCode) {
		emailErrorLine.setVisibility(normal ? View.GONE : View.VISIBLE);
		emailHintError.setVisibility(normal ? View.GONE : View.VISIBLE);

		emailNormalLine.setVisibility(normal ? View.VISIBLE : View.GONE);
		emailHintNormal.setVisibility(normal ? View.VISIBLE : View.GONE);

		// Error text depends on the code: 2014 shows the no-matching-domain message, and any other
		// code shows the network-retry message.
		if (!normal) {
			if (errorCode == 2014) {
				emailHintError.setText(R.string.zm_mm_lbl_no_match_domain);
			} else {
				emailHintError.setText(R.string.zm_mm_lbl_net_error_try_again);
			}
		}
	}

	/**
	 * Must run before enableDomainInputs and refreshSsoCloud, which use the fields bound here.
	 * onCreateDialog calls it after restoring state, so the restored ssoCloud is what gets
	 * displayed.
	 */
	private View createView() {
		View view = View.inflate(new ContextThemeWrapper(getActivity(),
				R.style.ZMDialog_Material),
				R.layout.zm_mm_login_sso, null);

		domainLayout = view.findViewById(R.id.layoutInputDomain);
		domainErrorLine = view.findViewById(R.id.viewLineDomainError);
		domainNormalLine = view.findViewById(R.id.viewLineDomainNormal);
		domainHintError = view.findViewById(R.id.viewHintDomainError);
		domainHintNormal = view.findViewById(R.id.viewHintDomainNormal);

		emailLayout = view.findViewById(R.id.layoutInputEmail);
		emailErrorLine = view.findViewById(R.id.viewLineEmailError);
		emailHintError = view.findViewById(R.id.viewHintEmailError);
		emailNormalLine = view.findViewById(R.id.viewLineEmailNormal);
		emailHintNormal = view.findViewById(R.id.viewHintEmailNormal);

		unknownDomainButton = view.findViewById(R.id.btnUnknowCompanyDomain);

		ssoDomainLayout = view.findViewById(R.id.llSsoDomain);
		domainEdit = view.findViewById(R.id.edtDomail);
		emailEdit = view.findViewById(R.id.edtEmail);

		continueButton = view.findViewById(R.id.btnContinue);

		ssoDomainText = view.findViewById(R.id.txtSsoDomain);
		View ssoDomainDropDown = view.findViewById(R.id.imgDownArrow);
		ssoCloudRadioGroup = view.findViewById(R.id.zmRadioGroupSsoCloud);
		leftRadio = view.findViewById(R.id.zmRbLeft);
		rightRadio = view.findViewById(R.id.zmRbRight);

		//提供多SSO云选项
		ViewGroup.LayoutParams distanceDomail = domainLayout.getLayoutParams();  //获取布局参数
		ViewGroup.LayoutParams distanceEmail = emailLayout.getLayoutParams();  //获取布局参数
		ConfigStatus ptConfigStatus = PTApp.getInstance().getConfigStatus();
		// With cloud switching on, both input panels take the taller height to fit the radio
		// group, the drop-down arrow is shown and tapping llSsoDomain opens the cloud menu.
		if (PTApp.getInstance().isSsoCloudSwitchEnabled()) {
			if (ptConfigStatus != null) {
				ptConfigStatus.checkSsoConfig();
			}
			int ssoDomailHegiht = getResources().getDimensionPixelSize(R.dimen.zm_dialog_sso_content_large_h);
			distanceDomail.height = ssoDomailHegiht;
			distanceEmail.height = ssoDomailHegiht;
			ssoCloudRadioGroup.setVisibility(View.VISIBLE);
			ssoDomainDropDown.setVisibility(View.VISIBLE);
			leftRadio.setText(getSsoCloudName(0));
			rightRadio.setText(getSsoCloudName(2));
			ssoCloudRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					if (checkedId == R.id.zmRbLeft) {
						ssoCloud = 0;
					} else {
						ssoCloud = 2;
					}
					// Continue is re-evaluated from the trimmed domain text whenever the cloud
					// changes.
					continueButton.setEnabled(domainEdit.getText().toString().trim().length() > 0);
					refreshSsoCloud();
				}
			});
			ssoDomainLayout.setOnClickListener(this);
		} else {
			// Without cloud switching both panels use the compact height, the arrow, drawables and
			// radios are hidden, and the listeners are cleared so no cloud can be picked.
			int ssoDomailHegiht = getResources().getDimensionPixelSize(R.dimen.zm_dialog_sso_content_h);
			distanceDomail.height = ssoDomailHegiht;
			distanceEmail.height = ssoDomailHegiht;
			ssoDomainDropDown.setVisibility(View.GONE);
			ssoDomainText.setCompoundDrawables(null, null, null, null);
			ssoCloudRadioGroup.setVisibility(View.GONE);
			ssoDomainText.setOnClickListener(null);
			ssoCloudRadioGroup.setOnCheckedChangeListener(null);
		}
		// The params are set back on the views so the changed heights take effect.
		domainLayout.setLayoutParams(distanceDomail);
		emailLayout.setLayoutParams(distanceEmail);

		enableDomainInputs();

		refreshSsoCloud();
		unknownDomainButton.setOnClickListener(this);

		View manualyEnterDomainButton = view.findViewById(R.id.btnManualyEnterDomain);
		manualyEnterDomainButton.setOnClickListener(this);

		continueButton.setOnClickListener(this);

		domainEdit.setOnEditorActionListener(onEditorActionListener);
		emailEdit.setOnEditorActionListener(onEditorActionListener);

		domainEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(
					CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(
					CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Any edit clears the error state. In domain mode a single character, even a
				// space, enables Continue because this check does not trim.
				updateDomainVisibility(true, 0);
				if (uiMode == 1) {
					continueButton.setEnabled(s.length() > 0);
				}
			}
		});

		emailEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(
					CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(
					CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Editing the email clears its error state. In email mode Continue is enabled only
				// while StringUtil accepts the text as an email.
				updateEmailVisibility(true, 0);
				if (uiMode == 2) {
					continueButton.setEnabled(StringUtil.isValidEmail(s.toString()));
				}
			}
		});

		return view;
	}

	private void enableDomainInputs() {
		domainEdit.setEnabled(true);
		ssoDomainText.setEnabled(true);
		ConfigStatus ptConfigStatus = PTApp.getInstance().getConfigStatus();
		if (ptConfigStatus != null) {
			ptConfigStatus.getSsoConfig();
		}
	}

	/**
	 * An editor action from either field, such as the keyboard's done key, closes the keyboard and
	 * submits. Returning true consumes the action.
	 */
	private TextView.OnEditorActionListener onEditorActionListener = new TextView.OnEditorActionListener() {
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			UiUtil.closeSoftKeyboard(getActivity(), v);
			submit();
			return true;
		}
	};

	private void submit() {
		// Without a data network the message is shown and no SSO URL is set.
		if (!NetworkUtil.hasDataNetwork(MeetingSession.getInstance())) {
			String message = getResources().getString(
					R.string.zm_alert_network_disconnected);
			BaseActivity activity = (BaseActivity) getActivity();
			if (activity != null) {
				SimpleMessageDialog.show(activity, message);
			}
			return;
		}

		if (uiMode == 1) {
			// A blank domain gives an empty string here, and that string goes to both setSsoUrl
			// and loginWithSsoDomain.
			String domain = buildSsoUrl(false);
			PTApp.getInstance().setSsoUrl(domain, ssoCloud);
			androidx.fragment.app.FragmentActivity activity = getActivity();
			if (activity instanceof FragmentHelper) {
				((FragmentHelper) activity).loginWithSsoDomain(domain);
			}
		} else if (uiMode == 2) {
			String email = emailEdit.getText().toString();
			// An invalid email does nothing and shows no feedback.
			if (StringUtil.isValidEmail(email)) {
				androidx.fragment.app.FragmentActivity activity = getActivity();
				if (activity instanceof FragmentHelper) {
					((FragmentHelper) activity).loginWithSsoEmail(email);
				}
			}
		}
	}

	private void switchToDomainMode() {
		uiMode = 1;
		domainLayout.setVisibility(View.VISIBLE);
		emailLayout.setVisibility(View.GONE);

		domainEdit.requestFocus();
		UiUtil.showSoftKeyboard(getActivity(), domainEdit);
		// Unlike the domain watcher, this check trims, so spaces alone leave Continue disabled.
		continueButton.setEnabled(domainEdit.getText().toString().trim().length() > 0);
	}

	/**
	 * Popup anchored to llSsoDomain with two items whose action ids are 0 and 2. The chosen id
	 * becomes ssoCloud directly.
	 */
	private void showSsoCloudMenu() {
		final androidx.fragment.app.FragmentActivity activity = getActivity();
		if (activity == null) {
			return;
		}

		MenuAdapter<ZMSimpleMenuItem> adapter = new MenuAdapter<ZMSimpleMenuItem>(activity, false) {
			@Override
			protected void bindView(View root, ZMSimpleMenuItem item) {
				TextView textView = root.findViewById(R.id.zm_popup_item_text);
				if (textView != null) {
					textView.setText(item.getLabel());
				}
			}

			@Override
			protected int getItemLayoutResId() {
				return R.layout.zm_popup_item_sso_cloud;
			}
		};

		adapter.addItem(new ZMSimpleMenuItem(0, getSsoCloudName(0)));
		adapter.addItem(new ZMSimpleMenuItem(2, getSsoCloudName(2)));

		final AnchoredPopupMenu menu = new AnchoredPopupMenu(activity, activity,
				R.layout.zm_popup_auto_width_menu, adapter,
				ssoDomainLayout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		menu.setBackgroundResource(app.ui.drawable.DrawableResources.zm_bg_white_pop_menu);
		menu.setOutsideTouchable(true);
		menu.setOnMenuItemClickListener(new AnchoredPopupMenu.OnMenuItemClickListener() {
			@Override
			public void onMenuItemClick(BaseMenuItem item) {
				if (item instanceof ZMSimpleMenuItem) {
					ZMSimpleMenuItem subItem = (ZMSimpleMenuItem) item;
					// The item's action id is reused as the ssoCloud value, so the ids in addItem
					// must match the values getSsoCloudName expects.
					ssoCloud = subItem.getAction();
					refreshSsoCloud();
					menu.dismiss();
				}
			}
		});
		menu.show();
	}

	private void switchToEmailMode() {
		uiMode = 2;
		domainLayout.setVisibility(View.GONE);
		emailLayout.setVisibility(View.VISIBLE);

		emailEdit.requestFocus();
		UiUtil.showSoftKeyboard(getActivity(), emailEdit);
		continueButton.setEnabled(StringUtil.isValidEmail(emailEdit.getText().toString()));
	}

	/**
	 * Type 2 returns the secondary domain from MeetingLimitUtil. Any other type first asks
	 * ConfigStatus for the SSO config and then looks up the domain by type.
	 */
	private String getSsoCloudName(int ssoType) {
		ConfigStatus ptConfigStatus = PTApp.getInstance().getConfigStatus();
		if (ssoType == 2) {
			return MeetingLimitUtil.getSecondarySsoDomain();
		}
		if (ptConfigStatus != null) {
			ptConfigStatus.getSsoConfig();
		}
		return MeetingLimitUtil.getSsoDomain(ssoType);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// These keys are read back by restoreState.
		outState.putInt("uiMode", uiMode);
		outState.putInt("ssoCloud", ssoCloud);
	}

	private void restoreState(Bundle savedInstanceState) {
		// getInt yields 0 for a missing key.
		uiMode = savedInstanceState.getInt("uiMode");
		ssoCloud = savedInstanceState.getInt("ssoCloud");
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// On a fresh start ssoCloud comes from ZoomProductHelper when it is available and
		// otherwise stays 0; uiMode stays 1 (domain).
		if (savedInstanceState != null) {
			restoreState(savedInstanceState);
		} else {
			ZoomProductHelper zoomProductHelper = PTApp.getInstance().getZoomProductHelper();
			if (zoomProductHelper != null) {
				ssoCloud = zoomProductHelper.getSsoCloud();
			}
		}

		CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
		builder.setCancelable(true);
		builder.setView(createView());
		builder.setTheme(R.style.ZMDialog_Material_Transparent);
		Dialog dialog = builder.create();
		// When MDM requires login, touching outside does not cancel the dialog. Back is sent to
		// the activity on key-up, and both down and up are consumed while an activity exists, so
		// the dialog never cancels itself.
		if (MdmPolicyHelper.isLoginRequired()) {
			dialog.setCanceledOnTouchOutside(false);
			dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						androidx.fragment.app.FragmentActivity activity = getActivity();
						if (activity != null) {
							if (event.getAction() == KeyEvent.ACTION_UP) {
								activity.onBackPressed();
							}
							return true;
						}
					}
					return false;
				}
			});
		}
		Window window = dialog.getWindow();
		if (window != null) {
			// Clearing these flags lets the dialog window take focus and receive the soft
			// keyboard, which SOFT_INPUT_STATE_VISIBLE then shows on open.
			window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
					| WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
			window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		}
		return dialog;
	}

	public void dismissDialog() {
		dismiss();
	}

	/**
	 * Both dismiss and dismissDialog go through finishFragment(true) rather than DialogFragment's
	 * own dismissal.
	 */
	@Override
	public void dismiss() {
		finishFragment(true);
	}

	/**
	 * Four click sources: unknown domain switches to email, manual entry switches back to domain,
	 * Continue submits and llSsoDomain opens the cloud menu.
	 */
	@Override
	public void onClick(View v) {
		if (v == null) {
			return;
		}
		int viewId = v.getId();
		if (viewId == R.id.btnUnknowCompanyDomain) {
			switchToEmailMode();
		} else if (viewId == R.id.btnManualyEnterDomain) {
			switchToDomainMode();
		} else if (viewId == R.id.btnContinue) {
			submit();
		} else if (viewId == R.id.llSsoDomain) {
			showSsoCloudMenu();
		}
	}

	/**
	 * Marks the panel for the current uiMode; only the email panel uses retCode to choose its
	 * text.
	 */
	public void showError(int retCode) {
		if (uiMode == 1) {
			updateDomainVisibility(false, retCode);
		} else {
			updateEmailVisibility(false, retCode);
		}
		// Continue stays disabled until the active field's text watcher enables it again.
		continueButton.setEnabled(false);
	}


	/**
	 * If ZoomProductHelper is null, only the label and radios update; ssoCloud is not stored and
	 * no URL is set.
	 */
	public void refreshSsoCloud() {
		// 域名
		ssoDomainText.setText(getSsoCloudName(ssoCloud));
		if (ssoCloud == 2) {
			rightRadio.setChecked(true);
		} else {
			// The left radio text is re-read because getSsoCloudName(0) looks it up from the
			// current config each time.
			leftRadio.setText(getSsoCloudName(0));
			leftRadio.setChecked(true);
		}
		ZoomProductHelper zoomProductHelper = PTApp.getInstance().getZoomProductHelper();
		if (zoomProductHelper == null) {
			return;
		}
		zoomProductHelper.setSsoCloud(ssoCloud);
		ConfigStatus ptConfigStatus = PTApp.getInstance().getConfigStatus();
		if (ptConfigStatus != null) {
			ptConfigStatus.getSsoConfig();
		}

		String domain = buildSsoUrl(true);
		PTApp.getInstance().setSsoUrl(domain, ssoCloud);
	}

	private String buildSsoUrl(boolean allowEmpty) {
		String domain = domainEdit.getText().toString().trim().toLowerCase();
		// A blank domain with allowEmpty false returns an empty string, with no scheme or cloud
		// name.
		if (domain.trim().length() == 0 && !allowEmpty) {
			return "";
		}
		if (domain.startsWith("https://")) {
			domain += getSsoCloudName(ssoCloud);
		} else if (domain.startsWith("http://")) {
			domain = "https://" + domain.substring(7) + getSsoCloudName(ssoCloud);
		} else {
			domain = "https://" + domain + getSsoCloudName(ssoCloud);
		}
		return domain;
	}
}
