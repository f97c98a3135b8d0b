/*
 * Hosts a search screen whose text box filters a result list as the user types, and whose buttons
 * open separate message, contact and content search pages. onCreateView wires the views, and every
 * text change pushes the filter to the result view and switches between the category panel (empty
 * text) and the clear button (non-empty text). onActivityCreated applies the jumpChats argument
 * and uses messenger and file-content options to decide whether the content search button is
 * shown. onResume refreshes the results and registers a messenger listener, which onPause removes.
 */
package com.belrozo.videobox.settings;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.belrozo.videobox.R;
import com.belrozo.videobox.SimpleActivity;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.ZoomMessengerUI;
import com.belrozo.videobox.ptapp.mm.MMFileContentMgr;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;
import com.belrozo.videobox.view.IMSearchView;
import com.belrozo.videobox.view.mm.ContactSearchFragment;
import com.belrozo.videobox.view.mm.ContentSearchFragment;
import com.belrozo.videobox.view.mm.MessageSearchFragment;

import us.zoom.androidlib.app.ZMFragment;
import us.zoom.androidlib.util.UiUtil;

/**
 * 搜索联系人或者聊天会话
 */
public class IMSearchFragment extends ZMFragment implements
		View.OnClickListener, SimpleActivity.BackPressListener {

	/**
	 * Visible only while the search box holds text; afterTextChanged sets this on every edit.
	 */
	private Button clearSearchButton;

	private EditText searchEditText;

	private IMSearchView searchResultView;

	private TextView emptyView;

	/**
	 * Visible only while the search box is empty; afterTextChanged sets this on every edit, so it
	 * swaps places with the clear button.
	 */
	private View specifiedContentsPanel;

	private View messagesButton;

	private View contactsButton;

	private View contentsButton;

	/**
	 * Created once and kept, so the instance onResume registers is the same object onPause later removes.
	 */
	private ZoomMessengerUI.ZoomMessengerUIListener messengerListener;

	/**
	 * Fragments need a public no-argument constructor so the framework can recreate them.
	 */
	public IMSearchFragment() {
	}

	@Override
	public boolean onBackPressed() {
		return false;
	}

	@Override
	public boolean onSearchRequested() {
		return false;
	}

	@Override
	public boolean onOverlayTouched() {
		return false;
	}

	@Override
	public void onKeyboardOpen() {
	}

	@Override
	public void onKeyboardClosed() {
	}

	/**
	 * The back button goes through dismiss, so it closes the keyboard the same way any other
	 * dismissal does.
	 */
	private void goBack() {
		dismiss();
	}

	@Override
	public void onPause() {
		// Null until onResume has run for the first time, because onResume is where the listener is created.
		if (messengerListener != null) {
			ZoomMessengerUI.getInstance().removeListener(messengerListener);
		}
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Results are refreshed every time onResume runs, before the listener is registered again.
		searchResultView.refresh();
		if (messengerListener == null) {
			messengerListener = new ZoomMessengerUI.ZoomMessengerUIAdapter() {
			};
		}
		ZoomMessengerUI.getInstance().addListener(messengerListener);
	}

	@Override
	public void dismiss() {
		// The keyboard is closed only when getActivity() is non-null, but j(0) runs either way.
		if (getActivity() != null) {
			UiUtil.closeSoftKeyboard(getActivity(), getView());
		}
		finishFragment(0);
	}

	/**
	 * Opens the search with jumpChats set to false and passes the request code through unchanged.
	 */
	public static void launch(androidx.fragment.app.Fragment activity, int requestCode) {
		launchWithJumpChats(activity, false, requestCode);
	}

	public static void launchWithJumpChats(androidx.fragment.app.Fragment activity,
			boolean jumpChats, int requestCode) {
		Bundle args = new Bundle();
		// onActivityCreated reads this value back and hands it to the result view.
		args.putBoolean("jumpChats", jumpChats);

		SimpleActivity.show(activity,
				IMSearchFragment.class.getName(), args, requestCode, 2);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.zm_im_search, container, false);

		clearSearchButton = (Button) view
				.findViewById(R.id.btnClearSearchView);

		searchResultView = (IMSearchView) view
				.findViewById(R.id.searchResultListView);
		// This is the initial footer type, and onActivityCreated switches it to 3 when the content
		// search button is hidden.
		searchResultView.setFooterType(1);

		searchEditText = view.findViewById(R.id.edtSearch);

		emptyView = view.findViewById(R.id.txtEmptyView);

		specifiedContentsPanel = view.findViewById(R.id.panelSpecifiedContents);

		contactsButton = view.findViewById(R.id.btn_search_contacts);
		messagesButton = view.findViewById(R.id.btn_search_messages);
		contentsButton = view.findViewById(R.id.btn_search_contents);

		// The three category buttons, back and clear all route to onClick, which dispatches on the
		// view id.
		contactsButton.setOnClickListener(this);
		contentsButton.setOnClickListener(this);
		messagesButton.setOnClickListener(this);

		View btnBack = view.findViewById(R.id.btnBack);
		btnBack.setOnClickListener(this);

		searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Only the Done action reapplies the current text as the filter. Returning false
				// leaves the event unconsumed, so the editor's default handling still runs.
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					searchResultView.setFilter(searchEditText.getText().toString());
				}
				return false;
			}
		});

		searchEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start,
					int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// This runs on every edit, including the setText("") in clearSearchText, so
				// clearing also resets the filter, shows the category panel and hides the clear
				// button. Example: typing "a" filters by "a", hides the panel and shows the clear
				// button.
				searchResultView.setFilter(s.toString());
				specifiedContentsPanel
						.setVisibility(TextUtils.isEmpty(s) ? View.VISIBLE
								: View.GONE);
				clearSearchButton
						.setVisibility(s.length() == 0 ? View.GONE
								: View.VISIBLE);
			}
		});

		clearSearchButton.setOnClickListener(this);

		searchResultView.setEmptyView(emptyView);
		// Together with the always-visible soft input mode set in onActivityCreated, this lets the
		// user type into the search box right away.
		searchEditText.requestFocus();

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// The window mode is set before super.onActivityCreated(). It keeps the keyboard shown and resizes the
		// layout above it.
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		super.onActivityCreated(savedInstanceState);
		// The arguments come from launchWithJumpChats, and getBoolean yields false when the key is
		// absent.
		Bundle bundle = getArguments();
		if (bundle != null) {
			boolean jumpChats = bundle.getBoolean("jumpChats");
			if (searchResultView != null) {
				searchResultView.setJumpChats(jumpChats);
			}
		}

        ZoomMessenger zoomMessenger = PTApp.getInstance().getZoomMessenger();
        // Without a messenger the content button keeps its layout visibility and the footer type
        // set in onCreateView.
        if (zoomMessenger == null) {
            return;
        }
        // The contents search entry is offered only when none of these options rule it out
        boolean isMessageDisabled = zoomMessenger.getMessageSearchOption() == 2;
        boolean isChatDisabled = zoomMessenger.getChatSearchOption() == 2;
        MMFileContentMgr fileContentMgr = PTApp.getInstance().getFileContentMgr();
        // A null file-content manager counts as unavailable, which hides the content button.
        boolean isFileContentAvailable = fileContentMgr != null && fileContentMgr.getFileContentOption() == 1;
        boolean isContentsDisabled = PTApp.getInstance().isContentSearchDisabled();
        if (isMessageDisabled || isChatDisabled || !isFileContentAvailable || isContentsDisabled) {
            contentsButton.setVisibility(View.GONE);
            // Footer type 3 goes with the hidden content entry; the visible branch keeps the type
            // set in onCreateView.
            searchResultView.setFooterType(3);
        } else {
            contentsButton.setVisibility(View.VISIBLE);
        }
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The status bar color is set in onCreate, before any view exists.
		UiUtil.setStatusBarColor(getActivity(), true, R.color.zm_im_search_bar_bg);
	}

	private void clearSearchText() {
		searchEditText.setText("");
	}

	@Override
	public void onClick(View v) {
		// Ids not listed below are ignored.
		int id = v.getId();

		if (id == R.id.btnClearSearchView) {
			clearSearchText();

		} else if (id == R.id.btnBack) {
			goBack();

		} else if (id == R.id.btn_search_contacts) {
			openContactSearch();

		} else if (id == R.id.btn_search_contents) {
			openContentSearch();

		} else if (id == R.id.btn_search_messages) {
			openMessageSearch();

		}
	}

	private void openMessageSearch() {
		// Each search entry closes the keyboard before opening its page, and does nothing when getActivity()
		// is null.
		if (getActivity() != null) {
			UiUtil.closeSoftKeyboard(getActivity(), getView());
			// The cast to Object fixes which overload of show is called.
			MessageSearchFragment.show((Object) this);
		}
	}

	private void openContactSearch() {
		if (getActivity() != null) {
			UiUtil.closeSoftKeyboard(getActivity(), getView());
			ContactSearchFragment.show((Object) this);
		}
	}

	private void openContentSearch() {
		if (getActivity() != null) {
			UiUtil.closeSoftKeyboard(getActivity(), getView());
			ContentSearchFragment.show(this, false);
		}
	}
}
