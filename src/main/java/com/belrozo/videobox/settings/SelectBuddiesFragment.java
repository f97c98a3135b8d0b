/*
 * Lets the user pick contacts from a searchable list and hands the picks to the hosting
 * ContactPicker activity. show attaches the fragment over the activity content, with a params
 * object and an optional result bundle stored in its arguments. onCreateView copies the params
 * into flags and pushes them into the list view, and onResume applies the title, filters and
 * pre-selected items each time it runs. Typing in the edit field is debounced into list searches,
 * while selected buddies appear as mention spans in the same field, so deleting a span deselects
 * its buddy. Confirming, the single-select auto-finish and the select-everyone path all end in
 * ContactPicker.onContactsSelected.
 */
package com.belrozo.videobox.settings;

import app.ui.drawable.R;
import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.TextView;

import com.belrozo.videobox.ContactPicker;
import com.belrozo.videobox.ContactPicker.GroupSelectionParams;
import com.belrozo.videobox.ptapp.ABContactsHelper;
import com.belrozo.videobox.ptapp.AddrBookManager;
import com.belrozo.videobox.ptapp.ContactsSyncHelper;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.ZoomMessengerUI;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;
import com.belrozo.videobox.util.ActivityUtil;
import com.belrozo.videobox.util.LruMemCache;
import com.belrozo.videobox.util.MMUtil;
import com.belrozo.videobox.view.IMAddrBookItem;
import com.belrozo.videobox.view.LinkMovementHelper;
import com.belrozo.videobox.view.MentionSpan;
import com.belrozo.videobox.view.mm.MMSelectContactsListView;
import com.belrozo.videobox.view.mm.SelectableBuddy;
import com.belrozo.cmmlib.CmmStoragePaths;

import java.util.ArrayList;
import java.util.List;

import us.zoom.androidlib.app.ZMBaseActivity;
import us.zoom.androidlib.app.ZMBaseFragment;
import us.zoom.androidlib.util.EventAction;
import us.zoom.androidlib.util.EventTaskManager;
import us.zoom.androidlib.util.StringUtil;
import us.zoom.androidlib.util.UIElement;
import us.zoom.androidlib.util.UiUtil;
import us.zoom.androidlib.widget.ZMEditText;
import us.zoom.androidlib.widget.ZMKeyboardDetector;

/****
 * 
 * This fragment will send result to ContactPicker.
 *
 */
public class SelectBuddiesFragment extends ZMBaseFragment implements View.OnClickListener,
        MMSelectContactsListView.SelectContactsListener,
        ZMKeyboardDetector.KeyboardListener, AddrBookManager.AddrBookListener {
	/**
	 * Built in onCreateView and fed every touch on the list, so a scroll over the list moves focus
	 * there and hides the keyboard.
	 */
	private GestureDetector gestureDetector;
	/**
	 * Does nothing when either the host or the params are null. The argument keys "paramters" and
	 * "resultData" must match the reads in onCancel, selectEveryone, finishWithSelection,
	 * showMaxSelectAlert, onResume and a.
	 */
	public static void show(ZMBaseActivity hostActivity, GroupSelectionParams groupSelectionParams, Bundle resultData) {
	    if (hostActivity == null || groupSelectionParams == null) return;

	    // The fragment is added on top of the activity's content view, not swapped in, and is
	    // tagged with its class name.
	    androidx.fragment.app.Fragment hostFragment = new SelectBuddiesFragment();
	    Bundle args = new Bundle();
	    args.putSerializable("paramters", groupSelectionParams);
	    if (resultData != null)
	        args.putBundle("resultData", resultData);

	    hostFragment.setArguments(args);

	    androidx.fragment.app.FragmentTransaction fragTransaction = hostActivity.getSupportFragmentManager().beginTransaction();
		fragTransaction.add(android.R.id.content, hostFragment, SelectBuddiesFragment.class.getName());
		fragTransaction.commit();
	}

	private MMSelectContactsListView mBuddyListView;
	private ZMEditText mEdtSearch;
	private Button mBtnOK;
	private Button mBtnBack;
	private TextView mTitleView;
	
	/**
	 * Both stay -1 when no params arrive. The max is only passed to the list view; the min is only
	 * checked in updateOkButton, where -1 lets any count pass.
	 */
	private int mMaxSelectCount = -1;
	private int mMinSelectCount = -1;

	/// waiting dialog
	private ProgressDialog mWaitingDialog;
	private Dialog mAlertDialog;

    private ZoomMessengerUI.ZoomMessengerUIListener mZoomMessengerUIListener;

	/**
	 * Uses the looper of the thread that constructs the fragment, and every deferred step below is
	 * posted here.
	 */
	private Handler mHandler = new Handler();

	private boolean mIsSingleSelect = false;
	private boolean mOnlySameOrganization = false;
	private boolean mHasPreSelected = false;
	private boolean mIncludeRobot = true;
	private boolean mOnlyRobot = false;
	private boolean mFilterZoomRooms = false;
	private boolean mIncludeMe = false;
	private boolean mIsAlternativeHost;
    /**
     * Holds at most 20 avatar bitmaps. It is cleared in onPause.
     */
    private LruMemCache<String, Bitmap> mAvatarCache = new LruMemCache<String, Bitmap>(20);
	
	/**
	 * A single reusable runnable. Its stored query is the last one scheduled, which scheduleSearch
	 * compares against to drop repeated queries.
	 */
	private SearchRunnable mSearchRunnable = new SearchRunnable();

	// Keeps the typed text after the last mention span.
	private void normalizeSpans() {
		Editable editable = mEdtSearch.getEditableText();
		MentionSpan[] mentionSpans = StringUtil.getSortedSpans(editable, MentionSpan.class);
		if (mentionSpans != null && mentionSpans.length > 0) {
			SpannableStringBuilder ssb = new SpannableStringBuilder(editable);
			boolean fixed = false;
			// Spans are sorted by position, so span i-1 is the one just before span i. Example:
			// "@A" at 0-2, "xy" at 2-4, "@B" at 4-6. At i=1 the gap "xy" is cut, which shifts @B
			// to 2-4, and is then inserted at 4, giving "@A@Bxy". The builder moves span positions
			// with each replace, so later reads see the shifted offsets.
			for (int i = 0; i < mentionSpans.length; i++) {
				MentionSpan span = mentionSpans[i];
				int start = ssb.getSpanStart(span);
				int preEnd = i == 0 ? 0 : ssb.getSpanEnd(mentionSpans[i - 1]);
				if (start != preEnd) {
					CharSequence gap = ssb.subSequence(preEnd, start);
					ssb.replace(preEnd, start, "");
					int last = ssb.getSpanEnd(mentionSpans[mentionSpans.length - 1]);
					ssb.replace(last, last, gap);
					fixed = true;
				}
			}
			if (fixed) {
				// setText fires the TextWatcher again and posts one more normalize pass. That pass
				// finds no gaps, so fixed stays false and no further setText follows.
				mEdtSearch.setText(ssb);
				mEdtSearch.setSelection(ssb.length());
			}
		}
	}

	private void onContactsPermissionResult(int requestCode,
										   String[] permissions, int[] grantResults) {
		if (permissions == null || grantResults == null) {
			return;
		}
		// grantResults is read at the same index as permissions, so it must be at least as long or
		// the read throws. Contacts reload once for each granted READ_CONTACTS entry.
		for (int i = 0; i < permissions.length; i++) {
			if (Manifest.permission.READ_CONTACTS.equals(permissions[i])
					&& grantResults[i] == PackageManager.PERMISSION_GRANTED) {
				AddrBookManager.getInstance().reloadContacts();
			}
		}
	}

	private String getSearchText() {
		Editable editable = mEdtSearch.getText();
		MentionSpan[] mentionSpans = editable.getSpans(0, editable.length(), MentionSpan.class);
		if (mentionSpans.length <= 0) {
			String query = editable.toString();
			return query;
		}
		int start = editable.getSpanEnd(mentionSpans[mentionSpans.length - 1]);
		int end = editable.length();
		if (start >= end) {
			return "";
		}
		String query = editable.subSequence(start, end).toString();
		return query;
	}

	private int getSelectedCount() {
		return mBuddyListView.getSelectedBuddies().size();
	}

	/**
	 * Only a trimmed query that passes isValidEmail becomes a buddy, marked as manual input. Any
	 * other text is ignored without feedback. The only caller is the editor action in
	 * alternative-host mode.
	 */
	private void addTypedBuddy() {
		String email = getSearchText();
		email = StringUtil.emptyIfNull(email);
		email = email.trim();
		if (StringUtil.isValidEmail(email)) {
			SelectableBuddy buddy = MMUtil.createBuddyFromEmail(email);
			buddy.setManualInput(true);
			mBuddyListView.addSelectedBuddy(buddy);
		}
	}

	/**
	 * On any scroll over the target view, focuses that view and hides the keyboard opened for the
	 * input view. It returns the superclass result, false, so the scroll is not consumed and the
	 * list still scrolls.
	 */
	public static class ScrollFocusListener extends
			GestureDetector.SimpleOnGestureListener {
		private View mTargetView;
		private View mInputView;

		public ScrollFocusListener(View targetView, View inputView) {
			mTargetView = targetView;
			mInputView = inputView;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
								float distanceX, float distanceY) {
			if (mTargetView != null) {
				mTargetView.requestFocus();
                UiUtil.hideKeyboard(mTargetView.getContext(),
						mInputView);
			}
			return super.onScroll(e1, e2, distanceX, distanceY);
		}

	}

	/**
	 * Does nothing unless web-signed-on. It only asks the sync helper to request a sync, whereas
	 * startContactsSync starts one directly.
	 */
	private void requestContactsSync() {
		PTApp ptAppInst = PTApp.getInstance();
		if (!ptAppInst.isWebSignedOn()) {
			return;
		}
        androidx.fragment.app.FragmentActivity activity = getActivity();
		ContactsSyncHelper chelper = ContactsSyncHelper.getInstance();
		chelper.requestSync(activity);
	}

	/**
	 * With showSkip set, the back button acts as Skip and finishes with -1 (the value of
	 * Activity.RESULT_OK) instead of just closing.
	 */
	private void onCancel() {
		Bundle args = getArguments();
		if (args != null) {
			GroupSelectionParams parameters = (GroupSelectionParams) args
					.getSerializable("paramters");
			if (parameters != null && parameters.showSkip) {
				finishWithResult(-1);
				return;
			}
		}

		closeFragment();
	}

	/**
	 * The keyboard is hidden before finishing so it does not stay open over the host activity.
	 */
	@Override
	public void closeFragment() {
        androidx.fragment.app.FragmentActivity activity = getActivity();
        UiUtil.hideKeyboard(activity, getView());
		finishFragment(true);
	}

	/**
	 * Select everyone event
	 */
	public void selectEveryone() {
		// The host must be a ContactPicker or this cast throws. The reported list holds one
		// synthetic item whose only marker is the jid "jid_select_everyone".
		ContactPicker contactPicker = (ContactPicker)getActivity();
		if (contactPicker == null)
			return;

		Bundle args = getArguments();
		if (args == null)
			return;

		ArrayList<IMAddrBookItem> selectedItems = new ArrayList<IMAddrBookItem>();

		IMAddrBookItem item = new IMAddrBookItem();
		item.setJid("jid_select_everyone");
		item.setScreenName(getString(R.string.zm_lbl_select_everyone));
		selectedItems.add(item);

		contactPicker.onContactsSelected(selectedItems, args.getBundle("resultData"));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
        View rootView;
        // Large screens use a layout without a keyboard detector; other screens use the
        // main-screen layout.
        if (ActivityUtil.isLargeScreen(getActivity())) {
            rootView =  inflater.inflate(
                    R.layout.zm_mm_select_contacts, null);
        } else {
            rootView =  inflater.inflate(
                    R.layout.zm_mm_select_contacts_main_screen, null);
            // The keyboard listener is only wired for this layout, so onKeyboardOpen and
            // onKeyboardClosed never fire with the large-screen layout.
            ZMKeyboardDetector detector = rootView.findViewById(R.id.keyboardDetector);
            detector.setKeyboardListener(this);
        }

		mBuddyListView = (MMSelectContactsListView) rootView
				.findViewById(R.id.buddyListView);
		mEdtSearch = rootView.findViewById(R.id.edtSelected);
		mBtnOK = rootView.findViewById(R.id.btnOK);
		mTitleView = rootView.findViewById(R.id.txtTitle);
		mBtnBack = rootView.findViewById(R.id.btnBack);

		mEdtSearch.setOnClickListener(this);
		mEdtSearch.setSelected(true);
		mEdtSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
										int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
				// Runs only when text shrinks. It collects spans overlapping the removed range
				// [start+after, start+count). Example: deleting one character at 3 gives start=3,
				// count=1, after=0, so the range is [3,4).
				if (after < count) {
					Editable editable = mEdtSearch.getText();
					final MentionSpan[] spans = editable
							.getSpans(start + after, start + count, MentionSpan.class);
					if (spans.length <= 0) {
						return;
					}
					// Deselection is posted so it runs after the edit completes, and only while
					// the fragment is resumed; spans without a buddy are skipped.
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							if (!isResumed()) {
								return;
							}
							for (MentionSpan span : spans) {
								SelectableBuddy buddy = span.getBuddy();
								if (buddy == null) {
									continue;
								}
								mBuddyListView.removeSelectedBuddy(buddy);
							}
						}
					});
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Every edit, including the setText in normalizeSpans, posts
				// normalize-then-search. Edits that change only spans leave the query unchanged,
				// and scheduleSearch drops them.
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (!isResumed()) {
							return;
						}
						normalizeSpans();

						String query = getSearchText();
						scheduleSearch(query);
					}
				});
			}
		});
		mEdtSearch.setMovementMethod(LinkMovementHelper.getInstance());
		mEdtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Editor actions without a key event are ignored, except DONE. Otherwise DONE
				// or Enter key-down is consumed even when no buddy gets added.
				if (event == null && actionId != EditorInfo.IME_ACTION_DONE) {
					return false;
				}
				if (actionId != EditorInfo.IME_ACTION_DONE
						&& (event.getKeyCode() != KeyEvent.KEYCODE_ENTER
								|| event.getAction() != KeyEvent.ACTION_DOWN)) {
					return false;
				}
				// Only alternative-host mode turns a typed email into a buddy.
				if (mIsAlternativeHost) {
					addTypedBuddy();
				}
				return true;
			}
		});
		mBtnOK.setOnClickListener(this);
        mBtnBack.setOnClickListener(this);

		mBuddyListView.setListener(this);
		mBuddyListView.setParentFragment(this);
        mBuddyListView.setAvatarMemCache(mAvatarCache);
        gestureDetector = new GestureDetector(getActivity(),
                new ScrollFocusListener(mBuddyListView, mEdtSearch));
        mBuddyListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }
        });

		// Retrieve paramters from arguments.
		Bundle args = getArguments();
		if (args != null) {
			GroupSelectionParams parameters = (GroupSelectionParams) args
					.getSerializable("paramters");
			if (parameters != null) {
                // The params carry multi-select, so single-select is its negation.
                mIsSingleSelect = !parameters.isMultiSelect;
                mOnlySameOrganization = parameters.onlySameOrganization;
                mMaxSelectCount = parameters.maxSelectCount;
                mMinSelectCount = parameters.minSelectCount;
				mHasPreSelected = parameters.hasPreSelected;
				mIncludeRobot = parameters.includeRobots;
				mOnlyRobot = parameters.onlyRobot;
				mIncludeMe = parameters.includeMe;
				mFilterZoomRooms = parameters.filterZoomRooms;
				mIsAlternativeHost = parameters.alternativeHost;
			}
		}

		// In single-select mode the back button is hidden, and a pick finishes the fragment from
		// onSelectionChanged.
		if (mIsSingleSelect) {
			mBuddyListView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
			mBtnBack.setVisibility(View.GONE);
		}
		mBuddyListView.setMaxSelectCount(mMaxSelectCount);
        mBuddyListView.setOnlySameOrganization(mOnlySameOrganization);
		mBuddyListView.setIncludeRobot(mIncludeRobot);
		mBuddyListView.setmOnlyRobot(mOnlyRobot);
		mBuddyListView.setmIncludeMe(mIncludeMe);
		// Alternative-host mode turns on email display, the email requirement and automatic web
		// search, and turns off disabling of pre-selected items and sorting of selected items.
		mBuddyListView.setmIsShowEmail(mIsAlternativeHost);
		mBuddyListView.setmIsDisabledForPreSelected(!mIsAlternativeHost);
		mBuddyListView.setmIsNeedHaveEmail(mIsAlternativeHost);
		mBuddyListView.setmIsNeedSortSelectedItems(!mIsAlternativeHost);
		mBuddyListView.setmIsAutoWebSearch(mIsAlternativeHost);
		mBuddyListView.setmFilterZoomRooms(mFilterZoomRooms);

        // Created once per fragment instance and removed in onDestroyView.
        if (mZoomMessengerUIListener == null) {	// make sure we have set the handler
            mZoomMessengerUIListener = new ZoomMessengerUI.ZoomMessengerUIAdapter() {
            };
        }
        ZoomMessengerUI.getInstance().addListener(mZoomMessengerUIListener);

		// The permission is requested only on API 23+, when it is not yet granted, the address
		// book is enabled and CmmStoragePaths still allows asking. The request is then recorded
		// there, and the result comes back through onRequestPermissionsResult with code 0.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (checkSelfPermission(Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED
					&& PTApp.getInstance().isAddrBookEnabled()
					&& CmmStoragePaths.canRequestContactsPermission()) {
				requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, 0);
				CmmStoragePaths.setContactsPermissionRequested();
			}
		}
		// request focus
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// The 100 ms delayed focus can run after the fragment has paused; this check skips
				// it then. onResume posts the same runnable.
				if (!isResumed()) {
					return;
				}
				mEdtSearch.requestFocus();
				UiUtil.showSoftKeyboard(getActivity(), mEdtSearch);
			}
		}, 100L);

		return rootView;
	}

	@Override
	public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
		// Without an event task manager the permission result is dropped and contacts are not
		// reloaded.
		EventTaskManager eventTaskManager = getEventTaskManager();
		if (eventTaskManager == null) {
			return;
		}
		// Handle the result through the event task queue of this fragment.
		eventTaskManager.push(new EventAction() {
			@Override
			public void run(UIElement element) {
				((SelectBuddiesFragment) element).onContactsPermissionResult(requestCode, permissions, grantResults);
			}
		});
	}

	private void onConfirm() {
		// In single-select mode a pick is already reported from onSelectionChanged, so OK here
		// only closes.
		if (mIsSingleSelect) {
			closeFragment();
			return;
		}
		finishWithSelection();
	}
	
	@Override
	public void onBuddySelectionChanged(boolean changed, SelectableBuddy buddy) {
        // Mirrors list selection into the edit field as spans, the reverse of the span-deletion
        // path in beforeTextChanged.
        MMUtil.updateSelectedBuddySpans(getActivity(), mEdtSearch, changed, buddy);
	}

	@Override
	public void onKeyboardOpen() {
		mEdtSearch.setCursorVisible(true);
	}

	@Override
	public void onSelectionChanged() {
		// Example: in alternative-host mode with 2 selected, the title is formatted with 2, and
		// with none it shows the plain label. In single-select mode a count of exactly 1 finishes
		// immediately.
		int selectedCount = getSelectedCount();
		updateOkButton(selectedCount);
		if (mIsAlternativeHost) {
			if (mBuddyListView.getSelectedBuddies().isEmpty()){
				mTitleView.setText(getString(R.string.zm_lbl_schedule_alter_host_21201));
			}else{
				mTitleView.setText(getString(R.string.zm_title_select_alternative_host_21201,
						  mBuddyListView.getSelectedBuddies().size()));
			}
		}
		if (mIsSingleSelect && selectedCount == 1) {
			finishWithSelection();
		}
	}

	private void finishWithSelection() {
		List<SelectableBuddy> selection = mBuddyListView.getSelectedBuddies();
		// An empty selection counts as a cancel, except in alternative-host mode or when items
		// were pre-selected. In those cases an empty list is still reported.
		if (!mIsAlternativeHost && !mHasPreSelected && selection.size() == 0) {
			onCancel();
			return;
		}
		ContactPicker contactPicker = (ContactPicker)getActivity();
		if (contactPicker == null)
			return;

		Bundle args = getArguments();
		if (args == null)
			return;

		ArrayList<IMAddrBookItem> selectedItems = new ArrayList<IMAddrBookItem>();
		List<String> deletedItems = new ArrayList<>();
		// Buddies without an address-book item are skipped. Each reported item gets the buddy's
		// selection state, and its jid is collected for refreshBuddies.
		for (SelectableBuddy buddy : selection) {
			IMAddrBookItem item = buddy.getAddrBookItem();
			if (item == null) {
				continue;
			}
			item.setSelectionState(buddy.getSelectionState());
			selectedItems.add(item);
			deletedItems.add(item.getJid());
		}
		ZoomMessenger zoomMessenger = MMUtil.getZoomMessenger();
		if (zoomMessenger != null) {
			zoomMessenger.refreshBuddies(deletedItems,true);
		}

		// The keyboard is hidden before ContactPicker receives the items and the result bundle,
		// which may be null.
		UiUtil.hideKeyboard(contactPicker, getView());
		contactPicker.onContactsSelected(selectedItems, args.getBundle("resultData"));
	}

	/**
	 * Returns 11 when detached, 9 when not web-signed-on, and otherwise the code from
	 * ContactsSyncHelper.startSync.
	 */
	private int startContactsSync() {
		int ret = 11;
        androidx.fragment.app.FragmentActivity activity = getActivity();
		if (activity == null) {
			return ret;
		}
		PTApp ptAppInst = PTApp.getInstance();
		if (!ptAppInst.isWebSignedOn()) {
			ret = 9;
			return ret;
		}

		ContactsSyncHelper chelper = ContactsSyncHelper.getInstance();
		return chelper.startSync(activity);
	}
	
    @Override
    public void showMaxSelectAlert() {
    	String message = getString(R.string.zm_alert_select_count_reach_max_59554);
    	Bundle args = getArguments();
    	if (args != null) {
    		GroupSelectionParams parameters = (GroupSelectionParams) args
					.getSerializable("paramters");
    		// A non-empty alertMessage from the params replaces the default text. The dialog is
    		// kept so onDestroy can dismiss it.
    		if (parameters != null && !StringUtil.isEmptyOrNull(parameters.alertMessage))
    			message = parameters.alertMessage;
    	}
        androidx.fragment.app.FragmentActivity hostActivity = getActivity();
        mAlertDialog = UiUtil.showAlertDialog(hostActivity, null, message);
    }

	/**
	 * Traces: multi-select, not alternative host, nothing pre-selected, 0 selected gives disabled.
	 * With min 2 and 1 selected, disabled. Alternative-host mode is always enabled. Single-select
	 * with 0 selected is enabled unless min is above 0.
	 */
	private void updateOkButton(int selectedItemCount) {
		boolean enable = true;
		if (selectedItemCount <= 0 && !mHasPreSelected && !mIsSingleSelect) {
			if (!mIsAlternativeHost){
					enable = false;
			}
		} else if (!mIsAlternativeHost && selectedItemCount < mMinSelectCount) {
			enable = false;
		}
		mBtnOK.setEnabled(enable);
	}

	/**
	 * Debounces typing: each new query cancels the pending run and reposts it 300 ms later.
	 * Example: typing "a" then "ab" within 300 ms runs one search for "ab". A query equal to the
	 * last scheduled one returns early even if its search already ran.
	 */
	private void scheduleSearch(String query) {
		if (query == null) {
			query = "";
		}
		if (query.equals(mSearchRunnable.getQuery())) {
			return;
		}
		/// start search after 300ms
		mSearchRunnable.setQuery(query);
		mHandler.removeCallbacks(mSearchRunnable);
		mHandler.postDelayed(mSearchRunnable, 300);
	}

	/**
	 * Inner, not static, so run can reach the fragment's list view. setQuery maps null to "".
	 */
	public class SearchRunnable implements Runnable {

		private String mQuery = "";

		/**
		 * @return the mQuery
		 */
		public String getQuery() {
			return mQuery;
		}

		/**
		 * @param query
		 *            the mQuery to set
		 */
		public void setQuery(String query) {
			mQuery = query == null ? "" : query;
		}

		@Override
		public void run() {
			mBuddyListView.search(mQuery);
		}

	}

	@Override
	public void onAddrBookChanged() {
		// One-shot: the listener is removed here and added again in onResume.
		AddrBookManager.getInstance().removeListener(this);
		// The list reloads first, so the OK state is recomputed on the new items.
		mBuddyListView.reloadAllItems();
		updateOkButton(getSelectedCount());
        ABContactsHelper contactsCache = PTApp.getInstance().getABContactsHelper();
        if (contactsCache == null) {
            return;
        }
		// When web-signed-on with a phone number and sync enabled, a sync is started. With only a
		// phone number, requestContactsSync is called, and it returns at once when not signed on.
		if (PTApp.getInstance().isWebSignedOn() && !StringUtil.isEmptyOrNull(contactsCache.getPhoneNumber())
				&& ABContactsHelper.isSyncEnabled()) {
			startContactsSync();
		} else if (!StringUtil.isEmptyOrNull(contactsCache.getPhoneNumber())) {
			requestContactsSync();
		}
	}

	@Override
	public void onClick(View v) {
		// Tapping the edit field also focuses it and opens the keyboard.
		int id = v.getId();
		if (id == R.id.btnOK) {
			onConfirm();
		} else if (id == R.id.btnBack) {
			onCancel();
		} else if (id == R.id.edtSelected) {
			focusSearchInput();
		}
	}

	/**
	 * Returns true so the search request counts as handled.
	 */
	public boolean onSearchRequested() {
		focusSearchInput();
		return true;
	}

    private void focusSearchInput() {
        mEdtSearch.requestFocus();
        UiUtil.showSoftKeyboard(getActivity(), mEdtSearch);
    }

	@Override
	public void onKeyboardClosed() {
		// Hides the cursor and clears the list foreground. The layout request is posted so it runs
		// on a later pass, after the view has resized for the closed keyboard.
		mEdtSearch.setCursorVisible(false);
		mBuddyListView.setForeground(null);
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				mBuddyListView.requestLayout();
			}
		});
	}
	
	@Override
	public void onResume() {
		super.onResume();
		Bundle args = getArguments();
		// Without arguments everything below is skipped: list reload, OK state, address-book
		// listener and focus.
		if (args == null) {
			return;
		}
		GroupSelectionParams parameters = (GroupSelectionParams) args
				.getSerializable("paramters");
		if (parameters != null) {
	        if (parameters.title != null) {
	            mTitleView.setText(parameters.title);
	        }
			if (parameters.showSkip) {
				mBtnBack.setText(R.string.zm_mm_lbl_skip_68451);
				// 0x00000000 is a fully transparent background for the Skip label.
				mBtnBack.setBackgroundColor(0x00000000);
			}

			if (mBuddyListView != null) {
				ArrayList<String> preSelectedItems = parameters.preSelected;
				mBuddyListView.setFilterParams(parameters.filterMode, parameters.filterValue);
				// In alternative-host mode pre-selected ids become real selections; otherwise they
				// are passed as pre-selected items.
				if (parameters.alternativeHost)
					mBuddyListView.setSelectedItems(preSelectedItems, true);
				else
					mBuddyListView.setPreSelectedItems(preSelectedItems);
			}
        }

		if (mBuddyListView != null) {
			// The current query is set as the filter before reloading, so the reload keeps what
			// was typed.
			mBuddyListView.setFilter(getSearchText());
			mBuddyListView.reloadAllItems();

			if (mIsAlternativeHost)
				mBuddyListView.loadSelectedItems();

            mBuddyListView.refreshList();
		}
		updateOkButton(getSelectedCount());
		
		// Added on every onResume call. onPause and onAddrBookChanged remove it.
		AddrBookManager.getInstance().addListener(this);

		// request focus
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (!isResumed()) {
					return;
				}
				mEdtSearch.requestFocus();
				UiUtil.showSoftKeyboard(getActivity(), mEdtSearch);
			}
		}, 100L);
	}

    @Override
    public void showSyncProgress() {
		// Does nothing without a messenger or a good connection. A showing waiting dialog is
		// dismissed first, and a new one appears only if searchBuddyByKey reports a server search.
		ZoomMessenger zoomMessenger = PTApp.getInstance().getZoomMessenger();
        if (zoomMessenger == null || !zoomMessenger.isConnectionGood()) {
            return;
        }

        if (mWaitingDialog != null && mWaitingDialog.isShowing()) {
            mWaitingDialog.dismiss();
        }

        boolean isSearchingServer = zoomMessenger.searchBuddyByKey(getSearchText());
        if (isSearchingServer) {
            androidx.fragment.app.FragmentActivity activity = getActivity();
			if (activity != null) {
                mWaitingDialog = UiUtil.showWaitingDialog(activity,
                        R.string.zm_msg_waiting);
			}
		}
	}
	
    @Override
    public void onDestroy() {
		// Releases the list, cancels any pending search and dismisses both dialogs so none outlive
		// the fragment.
		if (mBuddyListView != null) {
			mBuddyListView.release();
		}
		mHandler.removeCallbacks(mSearchRunnable);
		if (mWaitingDialog != null && mWaitingDialog.isShowing()) {
			mWaitingDialog.dismiss();
		}
		if (mAlertDialog != null && mAlertDialog.isShowing()) {
			mAlertDialog.dismiss();
		}
		super.onDestroy();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Pairs with addListener in onResume.
		AddrBookManager.getInstance().removeListener(this);

		mAvatarCache.clear();
	}
	
	@Override
    public void onDestroyView() {
        // Removes the listener that onCreateView added, so each view creation and destruction adds
        // and removes the same instance.
        if (mZoomMessengerUIListener != null) {
            ZoomMessengerUI.getInstance().removeListener(mZoomMessengerUIListener);
        }
        super.onDestroyView();
    }
}
