/*
 * Lets the user name a new contact group, pick its members, and create it through the messenger.
 * Typing a non-blank name enables Next. Next rejects names that clash, ignoring case, with a
 * built-in contact category or an existing group, then opens a multi-select contact picker. A
 * successful pick returns through onActivityResult to createGroup, which sends the request and
 * shows a waiting dialog. The messenger listener, registered only while the view exists, closes
 * that dialog when the creation callback arrives and finishes with RESULT_OK on success.
 */
package com.belrozo.videobox.settings;

import android.content.Context;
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
import android.widget.Toast;

import com.belrozo.videobox.ContactPicker;
import com.belrozo.videobox.SimpleActivity;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.ZoomMessengerUI;
import com.belrozo.videobox.ptapp.mm.ZoomBuddyGroup;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;
import com.belrozo.videobox.view.IMAddrBookItem;
import meetings.app.res.R;
import us.zoom.androidlib.app.BaseActivity;
import us.zoom.androidlib.app.BaseDialogFragment;
import us.zoom.androidlib.util.StringUtil;
import us.zoom.androidlib.util.UiUtil;
import us.zoom.androidlib.widget.WaitingDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Add a contact group
 */
public class AddBuddyGroupFragment extends BaseDialogFragment implements View.OnClickListener {
	private EditText nameInput;
	private Button nextButton;

	/**
	 * Receives the asynchronous answer to createBuddyGroup; it only has an effect between
	 * onCreateView and onDestroyView, when it is registered.
	 */
	private ZoomMessengerUI.ZoomMessengerUIListener messengerListener = new ZoomMessengerUI.ZoomMessengerUIAdapter() {
		@Override
		public void onBuddyGroupCreated(String groupId, int result) {
			// The fragment manager is null once the fragment is detached, so the lookup is skipped
			// then; the tag matches the one used in showWaitingDialog.
			androidx.fragment.app.Fragment waiting = getFragmentManager() == null ? null : getFragmentManager().findFragmentByTag("WaitingDialog");
			if (waiting instanceof WaitingDialog) ((WaitingDialog) waiting).dismissAllowingStateLoss();
			// Any non-zero result only closes the waiting dialog, leaving this screen open so the
			// user can try again.
			if (result == 0) finishFragment(android.app.Activity.RESULT_OK);
		}
	};

	/**
	 * Hides the keyboard before closing, since dismiss() finishes the hosting screen through
	 * finishFragment.
	 */
	private void cancel() {
		UiUtil.closeSoftKeyboard(getContext(), nameInput);
		dismiss();
	}


	/**
	 * Reads the name again from the input rather than reusing the one checked earlier, so an empty
	 * field still aborts silently here.
	 */
	private void createGroup(List<IMAddrBookItem> selectedItems) {
		String groupName = nameInput.getText().toString().trim();
		if (TextUtils.isEmpty(groupName)) {
			return;
		}
		PTApp app = PTApp.getInstance();
		ZoomMessenger messenger = app.getZoomMessenger();
		if (messenger == null) {
			return;
		}
		if (!messenger.isConnected()) {
			showDisconnectedToast();
			return;
		}
		// With no selection (null data) the group is requested with an empty member list rather
		// than skipped.
		List<String> jids = new ArrayList<>();
		if (selectedItems != null) {
			for (IMAddrBookItem item : selectedItems) {
				jids.add(item.getJid());
			}
		}

		// A null return means no request went out, so no waiting dialog is shown and no callback
		// is awaited.
		List<String> values = messenger.createBuddyGroup(groupName, jids);
		if (values == null) {
			return;
		}
		String groupId = values.get(1);
		showWaitingDialog();
	}

	/**
	 * Validates the name before leaving this screen, so a duplicate is reported before any
	 * contacts are picked.
	 */
	private void openContactPicker() {
		BaseActivity baseActivity = (BaseActivity) getActivity();
		if (baseActivity == null) {
			return;
		}

		String name = nameInput.getText().toString().trim();
		if (TextUtils.isEmpty(name)) {
			return;
		}

		if (isDuplicateName(name)) {
			Toast.makeText(getContext(), R.string.zm_msg_create_custom_duplicate_79838, Toast.LENGTH_LONG).show();
			return;
		}

		ContactPicker.GroupSelectionParams params = new ContactPicker.GroupSelectionParams();
		params.isMultiSelect = true;
		params.title = baseActivity.getString(R.string.zm_mm_title_add_contacts);
        params.isOnlyBuddies = true;

		// Request code 100 is the value onActivityResult checks before creating the group.
		ContactPicker.show(this, params, 100, null);
	}

	/**
	 * Opens this fragment in a SimpleActivity so the caller gets the outcome through its own
	 * onActivityResult with the given requestCode; a null caller does nothing.
	 */
	public static void showForResult(androidx.fragment.app.Fragment activity, int requestCode) {
		if (activity == null) {
			return;
		}

		Bundle args = new Bundle();

        SimpleActivity.show(activity, AddBuddyGroupFragment.class.getName(), args, requestCode, true, 1);
	}


	private void showDisconnectedToast() {
		Context ctx = getContext();
		if (ctx == null) {
			return;
		}

		Toast.makeText(ctx, R.string.zm_msg_disconnected_try_again, Toast.LENGTH_SHORT).show();
	}

	private void showWaitingDialog() {
		androidx.fragment.app.FragmentManager fragmentManager = getFragmentManager();
		if (fragmentManager == null) {
			return;
		}

		// The tag "WaitingDialog" is how the messenger listener finds this dialog again to dismiss
		// it.
		WaitingDialog waitingDialog = WaitingDialog.newInstance(R.string.zm_msg_waiting);
		waitingDialog.setCancelable(true);
		waitingDialog.show(fragmentManager, "WaitingDialog");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.zm_mm_add_contact_group, container, false);
		nextButton = root.findViewById(R.id.btnNext);

		nameInput = root.findViewById(R.id.edtName);
		nameInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void afterTextChanged(Editable s) {
				// Trimming means input such as "   " keeps Next disabled, matching the empty check
				// in openContactPicker.
				nextButton.setEnabled(!TextUtils.isEmpty(s.toString().trim()));
			}
		});
		root.findViewById(R.id.btnCancel).setOnClickListener(this);
		nextButton.setOnClickListener(this);

		// Paired with the removeListener call in onDestroyView(). Keep both sides together so the listener is
		// not left registered.
		ZoomMessengerUI.getInstance().addListener(messengerListener);
		// The field starts empty, so Next stays off until afterTextChanged sees real text.
		nextButton.setEnabled(false);
		return root;
	}

	@Override
	public void onDestroyView() {
		// Removed before the view is torn down so no callback touches views or the fragment
		// manager after that.
		ZoomMessengerUI.getInstance().removeListener(messengerListener);
		super.onDestroyView();
	}

	/**
	 * Returns false, so creation is allowed, when the name is empty or the context or messenger is
	 * unavailable.
	 */
	private boolean isDuplicateName(String name) {
		if (TextUtils.isEmpty(name)) {
			return false;
		}

		Context context = getContext();
		if (context == null) {
			return false;
		}

		PTApp app = PTApp.getInstance();
		ZoomMessenger messenger = app.getZoomMessenger();
		if (messenger == null) {
			return false;
		}

		// Both sides are lowercased, so "Work " trims to "work" and matches an existing group
		// named "WORK".
		name = name.trim().toLowerCase();
		List<String> groupNames = new ArrayList<>();
		groupNames.add(context.getResources().getString(R.string.zm_mm_lbl_auto_answer_contacts_68451));
		groupNames.add(context.getResources().getString(R.string.zm_mm_lbl_star_contacts_68451));
		groupNames.add(context.getResources().getString(R.string.zm_mm_lbl_phone_contacts_68451));
		groupNames.add(context.getResources().getString(R.string.zm_mm_lbl_external_contacts_68451));
		groupNames.add(context.getResources().getString(R.string.zm_mm_lbl_room_contacts_68451));
		for (String groupName : groupNames) {
			if (StringUtil.isSameString(groupName.toLowerCase(), name)) {
				return true;
			}
		}
		// Each existing group is compared in turn; null groups and groups without a name are
		// skipped.
		for (int i = 0; i < messenger.getBuddyGroupCount(); i++) {
			ZoomBuddyGroup group = messenger.getBuddyGroupAt(i);
			if (group != null) {
				String gname = group.getName();
				if (!TextUtils.isEmpty(gname) && StringUtil.isSameString(gname.toLowerCase(), name)) {
					return true;
				}
			}

		}
		return false;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btnCancel) {
			cancel();
		} else if (id == R.id.btnNext) {
			openContactPicker();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// -1 is Activity.RESULT_OK, so a cancelled picker leaves the screen unchanged.
		if (requestCode == 100 && resultCode == -1) {
			List<IMAddrBookItem> selectedItems = data == null ? null : (List<IMAddrBookItem>)data.getSerializableExtra("selectedItems");
			createGroup(selectedItems);
		}
	}

	@Override
	public void dismiss() {
		// Closing is routed through finishFragment so the hosting activity closes too, not only
		// the dialog.
		finishFragment(true);
	}
}
