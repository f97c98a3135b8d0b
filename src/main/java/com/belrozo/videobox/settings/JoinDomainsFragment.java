/*
 * Lets the user choose one of three join user types (1, 2 or 3) and, for type 3, edit a list of
 * domains. launch passes the current type and a ";"-separated domain string as arguments.
 * onCreateView parses these, or restores both values from saved state, and setUserType shows the
 * matching check mark and shows the domain panel only for type 3. The add button and each domain
 * row open a dialog whose Save button is enabled only while the text is a valid domain, and every
 * save, edit or delete rebuilds the rows. The page's own save button returns the type and the
 * domains joined with ";" as an activity result.
 */
package com.belrozo.videobox.settings;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrozo.videobox.R;
import com.belrozo.videobox.SimpleActivity;

import java.util.ArrayList;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.app.ZMFragment;
import us.zoom.androidlib.util.StringUtil;
import us.zoom.androidlib.util.UiUtil;
import us.zoom.androidlib.widget.ZMAlertDialog;
import us.zoom.androidlib.widget.ZMSettingsCategory;

public class JoinDomainsFragment extends ZMFragment implements View.OnClickListener {

	private Button addDomainButton;
	private ZMSettingsCategory domainsPanel;
	private ImageView everyoneCheck;
	private ImageView anySignCheck;
	private ImageView specifiedDomainsCheck;
	private TextView domainsLabel;

	/**
	 * Starts at 1 and is then overwritten from the arguments or the saved state; setUserType
	 * handles only the values 1, 2 and 3.
	 */
	private int userType = 1;
	/**
	 * Domains in display order. Each row's tag is its index in this list, so the rows are rebuilt
	 * after every change to keep the tags correct.
	 */
	private ArrayList<CharSequence> domains;

	public static void launch(androidx.fragment.app.Fragment activity, int requestCode,
			int userType, String specifiedDomains) {
		// A null host fragment means nothing is shown.
		if (activity == null)
			return;

		Bundle args = new Bundle();
		args.putInt("EXTRA_JOIN_USER_TYPE", userType);
		// Expected as domains joined by ";", the same format saveDomains writes and
		// addDomainsFromString reads.
		args.putString("EXTRA_SPECIFIED_DOMAINS", specifiedDomains);

		SimpleActivity.show(activity,
				JoinDomainsFragment.class.getName(), args, requestCode, false);
	}

	@Override
	public void dismiss() {
		finishFragment(true);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.zm_schedule_choose_user_type, container, false);

		addDomainButton = view.findViewById(R.id.btnAddNewDomain);
		domainsPanel = (ZMSettingsCategory) view
				.findViewById(R.id.panleDomains);
		everyoneCheck = (ImageView) view
				.findViewById(R.id.imgEveryone);
		anySignCheck = (ImageView) view
				.findViewById(R.id.imgAnySign);
		specifiedDomainsCheck = (ImageView) view
				.findViewById(R.id.imgSpecifiedDomains);
		domainsLabel = (TextView) view
				.findViewById(R.id.txtDomainsLabel);

		View btnBack = view.findViewById(R.id.btnBack);
		btnBack.setOnClickListener(this);

		View optEveryone = view.findViewById(R.id.optEveryone);
		optEveryone.setOnClickListener(this);

		View optAnySign = view.findViewById(R.id.optAnySign);
		optAnySign.setOnClickListener(this);

		View optSpecified = view.findViewById(R.id.optSpecifiedDomains);
		optSpecified.setOnClickListener(this);

		View btnSave = view.findViewById(R.id.btnSave);
		btnSave.setOnClickListener(this);

		addDomainButton.setOnClickListener(this);


		// The list must exist before the arguments are parsed, because addDomainsFromString
		// appends into it.
		domains = new ArrayList<CharSequence>();


		Bundle arguments = getArguments();
		if (arguments != null) {
			userType = arguments.getInt("EXTRA_JOIN_USER_TYPE");
			addDomainsFromString(arguments.getString("EXTRA_SPECIFIED_DOMAINS"));
		}
		// Saved state takes precedence over the arguments: the type and the list are both replaced
		// and the rows rebuilt. A null list here still clears the rows in refreshDomainList.
		if (savedInstanceState != null) {
			this.userType = savedInstanceState.getInt("mUserType");
			this.domains = savedInstanceState
					.getCharSequenceArrayList("mSpecifiedDomains");
			refreshDomainList();
		}

		// Applies the check marks and panel visibility for whichever type was finally chosen.
		setUserType(userType);

		return view;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// These keys match the ones read back in onCreateView.
		outState.putInt("mUserType", this.userType);
		outState.putCharSequenceArrayList("mSpecifiedDomains",
				this.domains);
	}


	@Override
	public void onClick(View v) {
		if (v == null)
			return;

		int id = v.getId();
		if (id == R.id.btnAddNewDomain) {
			addNewDomain();

		} else if (id == R.id.btnBack) {
			onBack();

		} else if (id == R.id.optEveryone) {
			selectEveryone();

		} else if (id == R.id.optAnySign) {
			selectAnySign();

		} else if (id == R.id.optSpecifiedDomains) {
			selectSpecifiedDomains();

		} else if (id == R.id.btnSave) {
			saveDomains();

		}
	}

	private void onBack() {
		dismiss();
	}

	private void saveDomains() {
		Activity activity = getActivity();
		if (activity == null) {
			return;
		}
		Intent data = new Intent();
		data.putExtra("EXTRA_JOIN_USER_TYPE", userType);

		// Domains are written whatever the type. Example: ["a.com", "b.org"] becomes
		// "a.com;b.org", with no trailing separator, and an empty list becomes an empty string.
		StringBuilder domainsbuilder = new StringBuilder();
		if (domains == null) {
			return;
		}
		for (int i = 0; i < domains.size(); i++) {
			domainsbuilder.append(domains.get(i));
			if (i != domains.size() - 1) {
				domainsbuilder.append(";");
			}
		}
		data.putExtra("EXTRA_SPECIFIED_DOMAINS",
				domainsbuilder.toString());
		// The result is set before dismiss() runs.
		activity.setResult(Activity.RESULT_OK, data);
		dismiss();
	}

	private void addNewDomain() {
		// An index of -1 opens the dialog in add mode.
		showDomainDialog(-1);
	}

	private void selectAnySign() {
		setUserType(2);
	}

	private void selectEveryone() {
		setUserType(1);
	}

	private void selectSpecifiedDomains() {
		setUserType(3);
	}

	private void refreshDomainList() {
		// Remove the domain items, keeping the last child of the panel
		while (domainsPanel.getChildCount() > 1) {
			domainsPanel.removeViewAt(0);
		}

		if (domains == null) {
			return;
		}

		for (int i = 0; i < domains.size(); i++) {
			CharSequence domain = domains.get(i);
			View item = View.inflate(getActivity(),
					R.layout.zm_schedule_domain_item, null);
			TextView txtDomain = (TextView) item
					.findViewById(R.id.txtDomain);
			txtDomain.setText(domain);
			// The click listener reads this tag back as the list index and opens the edit dialog
			// for that entry.
			item.setTag(i);
			item.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Object tag = v.getTag();
					if (!(tag instanceof Integer)) {
						return;
					}
					showDomainDialog((Integer) tag);
				}
			});

			// Inserting at childCount - 1 keeps rows in list order ahead of the kept last child.
			// Example: with only that child present, row 0 goes to index 0, and then row 1 goes to
			// index 1.
			domainsPanel.addView(item,
					domainsPanel.getChildCount() - 1);
		}
	}

	// A negative index adds a new domain, otherwise the domain at that index is edited
	private void showDomainDialog(final int index) {
		final boolean editMode = (index >= 0);

		// No dialog opens when the list is missing or the index is past its end; -1 passes this
		// check as add mode.
		if (domains == null || index >= domains.size()) {
			return;
		}

		View view = View.inflate(getActivity(),
				R.layout.zm_schedule_input_domain, null);
		final EditText domainEdit = (EditText) view
				.findViewById(R.id.edtDomainName);
		// In edit mode the current domain is filled in and the cursor placed at its end.
		if (editMode) {
			domainEdit.setText(domains.get(index));
			domainEdit.setSelection(domainEdit.length());
		}
		domainEdit.setHint(R.string.zm_hint_allow_join_input_domains);

		ZMAlertDialog.Builder builder = new ZMAlertDialog.Builder(getActivity());
		builder.setView(view);

		builder.setPositiveButton(R.string.zm_btn_save, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Editing replaces the entry in place and adding appends it. Both then rebuild the
				// rows so the tags match the indexes.
				CharSequence domain = domainEdit.getText().toString();
				if (editMode) {
					domains.set(index, domain);
				} else {
					domains.add(domain);
				}
				refreshDomainList();
			}
		});
		builder.setNegativeButton(R.string.zm_btn_cancel, null);
		builder.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				// This runs on every dismissal, whether by Save, Cancel, Delete or closing the
				// dialog, and closes the keyboard.
				UiUtil.closeSoftKeyboard((ZMActivity) getActivity());
			}
		});

		// Delete is offered only when editing an existing entry.
		if (editMode) {
			builder.setNeutralButton(R.string.zm_btn_delete, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Removing an entry shifts the later ones down, and the rebuild gives each row
					// its new index.
					domains.remove(index);
					refreshDomainList();
				}
			});
		}

		final ZMAlertDialog dialog = builder.create();

		domainEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Every edit re-checks the text with StringUtil.isValidDomain to enable or disable
				// Save.
				boolean isValid = StringUtil.isValidDomain(s.toString());

				dialog.getButton(DialogInterface.BUTTON_POSITIVE)
						.setEnabled(isValid);
			}
		});

		dialog.show();

		// The initial Save state is set after show(), when the dialog's buttons are available. The
		// watcher above covers only later edits, so an empty add-mode box starts with whatever
		// isValidDomain says about "".
		dialog.getButton(DialogInterface.BUTTON_POSITIVE)
				.setEnabled(
						StringUtil.isValidDomain(domainEdit.getText()
								.toString()));
	}

	private void setUserType(int userType) {
		this.userType = userType;
		// All three marks are hidden first so that only the mark for the current type becomes
		// visible. Any other value leaves every mark hidden and the panel unchanged.
		everyoneCheck.setVisibility(View.GONE);
		anySignCheck.setVisibility(View.GONE);
		specifiedDomainsCheck.setVisibility(View.GONE);
		switch (this.userType) {
		case 1:
			everyoneCheck.setVisibility(View.VISIBLE);
			showDomainsPanel(false);
			break;
		case 2:
			anySignCheck.setVisibility(View.VISIBLE);
			showDomainsPanel(false);
			break;
		case 3:
			specifiedDomainsCheck.setVisibility(View.VISIBLE);
			showDomainsPanel(true);
			break;
		}
	}

	private void addDomainsFromString(String domainString) {
		if (TextUtils.isEmpty(domainString)) {
			return;
		}
		// Example: "a.com;;b.org" splits into "a.com", "" and "b.org", and the empty piece is
		// skipped.
		String[] strs = domainString.split(";");
		for (String str : strs) {
			if (domains != null && !TextUtils.isEmpty(str)) {
				domains.add(str);
			}
		}
		refreshDomainList();
	}

	private void showDomainsPanel(boolean show) {
		domainsLabel.setVisibility(show ? View.VISIBLE : View.GONE);
		domainsPanel.setVisibility(show ? View.VISIBLE : View.GONE);
	}
}
