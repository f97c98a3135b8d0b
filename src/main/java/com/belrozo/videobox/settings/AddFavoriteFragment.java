/*
 * Shows a filterable buddy list from which the user picks buddies to invite as favorites, or adds
 * one by typing an email address. It appears either as an anchored tip or as a full screen.
 * onCreateView wires the views and registers with PTUI, then either asks FavoriteMgr for the buddy
 * list (when online) or loads buddies directly. The flags searchRequested, addPending and hasError
 * then drive the loading, status and failure panels, and status event 23 clears the pending flags.
 * Text typed into the search box filters the list after a 300 ms pause. Selection changes refresh
 * a horizontal strip of chosen buddies through SelectedBuddyAdapter, along with the invite
 * button's label.
 */
package com.belrozo.videobox.settings;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrozo.videobox.FavoriteHost;
import com.belrozo.videobox.ptapp.BuddyData;
import com.belrozo.videobox.ptapp.FavoriteMgr;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.PTUI;
import com.belrozo.videobox.util.ActivityUtil;
import com.belrozo.videobox.view.AddFavoriteListView;
import com.belrozo.videobox.view.AvatarView;
import com.belrozo.videobox.view.BuddyItem;

import java.util.ArrayList;
import java.util.List;

import app.ui.R;
import us.zoom.androidlib.util.NetworkUtil;
import us.zoom.androidlib.util.StringUtil;
import us.zoom.androidlib.util.UiUtil;
import us.zoom.androidlib.widget.ZMAlertDialog;
import us.zoom.androidlib.widget.ZMHorizontalListView;
import us.zoom.androidlib.widget.ZMKeyboardDetector;

public class AddFavoriteFragment extends us.zoom.androidlib.app.ZMTipFragment implements View.OnClickListener, AddFavoriteListView.AddFavoriteListener,
            PTUI.PTUIListener, ZMKeyboardDetector.KeyboardListener, TextView.OnEditorActionListener {

    private AddFavoriteListView buddyList;
    private EditText searchEdit;
    private Button clearSearchButton;
    private Button searchButton;
    private ZMHorizontalListView selectedList;
    private Button inviteButton;
    private Button configAccountButton;
    private View loadingPanel;
    private View configAccountPanel;
    private View searchPanel;
    private View failurePanel;

    /**
     * Read from the "anchorId" argument in createAnchoredContent; zero or below means the tip gets
     * no anchor view.
     */
    private int anchorId = 0;
    private SelectedBuddyAdapter selectedAdapter;

    /**
     * True from a successful addBuddyByEmail call until status event 23 arrives; while true the
     * loading panel is shown.
     */
    private boolean addPending = false;
    /**
     * Set when onCreateView issues requestBuddyList and cleared by event 23; it keeps the loading
     * panel up and hides the search and invite controls.
     */
    private boolean searchRequested = false;
    /**
     * When true, updateLoadingPanel and updateStatusPanels hide their panels and
     * updateFailurePanel shows the failure message.
     */
    private boolean hasError = false;

    /**
     * Posts searchRunnable on the thread that created this fragment, so filtering runs there.
     */
    private Handler handler = new Handler();
    /**
     * The text is read when the runnable runs, not when it is posted, so the filter always uses
     * the latest contents of the box.
     */
    private Runnable searchRunnable = new Runnable() {
        public void run() {
            // filter buddy list
            buddyList.filter(searchEdit.getText().toString());
        }
    };

    /**
     * Only the small-screen layout wires the keyboard detector, so these two callbacks fire only
     * there.
     */
    @Override
    public void onKeyboardOpen() {
        // show the cursor
        searchEdit.setCursorVisible(true);
        searchEdit
                .setBackgroundResource(R.drawable.zm_search_bg_focused);
    }

    @Override
    public void onKeyboardClosed() {
        // hide the cursor
        searchEdit.setCursorVisible(false);
        searchEdit
                .setBackgroundResource(R.drawable.zm_search_bg_normal);
    }

    /**
     * Called by AddFavoriteListView when its selection changes; refreshSelectedCount updates the
     * strip and returns the count that labels the invite button.
     */
    @Override
    public void onSelectedCountChanged() {
        updateInviteButton(refreshSelectedCount());
    }

    @Override
    public void onStatusEvent(int event, long result) {
        // Event 23 answers the buddy-list request or an added email, which ends the loading state.
        if (event == 23) {
            searchRequested = false;
            addPending = false;
            searchButton.setEnabled(true);
            updateLoadingPanel();
            updateStatusPanels();
        }
    }

    private void resetBuddyList() {
        buddyList.reload();
    }

    /**
     * A null tip container counts as not visible.
     */
    private boolean isTipVisible() {
        LinearLayout tips = getTip();
        return tips != null && tips.getVisibility() == View.VISIBLE;
    }

    /**
     * True only when there are more than 200 favorites: 201 gives true, 200 gives false. A missing
     * manager also gives false.
     */
    private boolean isFavoriteLimitReached() {
        FavoriteMgr favoriteMgr = PTApp.getInstance().getFavoriteMgr();
        if (favoriteMgr == null) {
            return false;
        }

        int count = favoriteMgr.getBuddyCount();

        return count > 200;
    }

    /**
     * In tip mode only the tip is hidden and the fragment stays alive; otherwise dismiss closes
     * the keyboard again and finishes the host activity.
     */
    private void exitSearch() {
        UiUtil.closeSoftKeyboard(getActivity(), searchEdit);

        if (isShowAsTip()) {
            setTipVisible(false);
        } else {
            dismiss();
        }
    }

    private void clearSearch() {
        searchEdit.setText("");

        UiUtil.closeSoftKeyboard(getActivity(), searchEdit);
    }

    /**
     * Runs only after inviteBuddies succeeds; in tip mode it hides the tip, otherwise it reports
     * how many buddies were invited.
     */
    private void updateSelectionCount(List<BuddyItem> selectedBuddies) {
        if (isShowAsTip()) {
            setTipVisible(false);
        } else {
            // Whatever getActivity() returns must implement FavoriteHost, or this cast throws
            // ClassCastException.
            FavoriteHost host = (FavoriteHost)getActivity();
            if (host != null) {
                host.onBuddiesInvited(selectedBuddies.size());
            }
        }
    }

    private void openAccountConfig() {
        PTApp.getInstance().openWebPage(8, null);
    }

    /**
     * An empty or null selection behaves like Back. Each BuddyItem is unwrapped to its BuddyData
     * in selection order. A false result from inviteBuddies shows the failure dialog and leaves
     * the screen open.
     */
    private void inviteSelected() {
        List<BuddyItem> selectedBuddies = buddyList.getSelectedBuddies();
        if (selectedBuddies == null || selectedBuddies.size() == 0) {
            exitSearch();
            return;
        }

        FavoriteMgr favoriteMgr = PTApp.getInstance().getFavoriteMgr();
        // Without a manager nothing is sent and no message is shown.
        if (favoriteMgr == null) {
            return;
        }

        List<BuddyData> buddies = new ArrayList<BuddyData>();
        for (BuddyItem item : selectedBuddies) {
            buddies.add(item.getBuddy());
        }

        if (!favoriteMgr.inviteBuddies(buddies)) {
            showInviteFailedDialog();
        } else {
            updateSelectionCount(selectedBuddies);
        }
    }

    /**
     * Acts only when isFavoriteLimitReached is true; this matches updateSearchHint, which then
     * switches the box to an email hint and the search IME action. Below the limit this does
     * nothing.
     */
    private void submitSearch() {
        if (isFavoriteLimitReached()) {
            UiUtil.closeSoftKeyboard(getActivity(), searchEdit);
            addFavorite();
        }
    }

    private void showInviteFailedDialog() {
        InviteFailedDialog dialog = new InviteFailedDialog();
        dialog.show(getFragmentManager(), InviteFailedDialog.class.getName());
    }

    /**
     * Static with a public no-argument constructor, so the fragment manager can recreate the
     * dialog after a configuration change.
     */
    public static class InviteFailedDialog extends us.zoom.androidlib.app.ZMDialogFragment {

        public InviteFailedDialog() {
            setCancelable(true);
        }

        @Override
        public void onStart() {
            super.onStart();
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            ZMAlertDialog.Builder builder = new ZMAlertDialog.Builder(getActivity());
            builder.setTitle(R.string.zm_alert_invite_failed);
            // OK only closes the dialog, and setCancelable lets Back close it too.
            builder.setPositiveButton(R.string.zm_btn_ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Do nothing.
                }
            });

            return builder.create();
        }
    }

    /**
     * The raw search text is sent as the email address. Empty text, a missing manager or a false
     * result all return with the search button left enabled and no loading shown.
     */
    private void addFavorite() {
        String filter = searchEdit.getText().toString();
        if (StringUtil.isEmptyOrNull(filter)) {
            return;
        }

        FavoriteMgr favoriteMgr = PTApp.getInstance().getFavoriteMgr();
        if (favoriteMgr == null) {
            return;
        }

        if (!favoriteMgr.addBuddyByEmail(filter)) {
            return;
        }

        // The search button stays disabled and the loading panel visible until event 23 resets
        // them.
        searchButton.setEnabled(false);
        addPending = true;
        updateLoadingPanel();
    }

    private void updateClearButton() {
        // GONE rather than INVISIBLE, so the box can use the button's space when empty.
        clearSearchButton.setVisibility(searchEdit.getText().length() > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * The error branch hides the invite button with INVISIBLE rather than GONE, so the layout
     * keeps its space.
     */
    private void updateStatusPanels() {
        if (hasError) {
            configAccountPanel.setVisibility(View.GONE);
            searchPanel.setVisibility(View.GONE);
            inviteButton.setVisibility(View.INVISIBLE);
        } else {
            FavoriteMgr favoriteMgr = PTApp.getInstance().getFavoriteMgr();
            if (favoriteMgr == null) {
                // A missing manager leaves every panel as it was.
                return;
            }

            int count = favoriteMgr.getBuddyCount();

            // With exactly one favorite and no buddy-list request made, only the config-account
            // panel shows and control falls through to hide search and invite. With no request
            // made and any other count, search and invite show. While a request waits, all three
            // are hidden. An error overrides everything.
            if (count == 1 && !searchRequested) {
                configAccountPanel.setVisibility(View.VISIBLE);
            } else {
                configAccountPanel.setVisibility(View.GONE);
                if (!searchRequested) {
                    searchPanel.setVisibility(View.VISIBLE);
                    inviteButton.setVisibility(View.VISIBLE);
                    return;
                }
            }

            searchPanel.setVisibility(View.GONE);
            inviteButton.setVisibility(View.INVISIBLE);
        }
    }

    private void updateFailurePanel() {
        failurePanel.setVisibility(hasError ? View.VISIBLE : View.GONE);
    }

    /**
     * An error hides the loading panel even if a request is still pending.
     */
    private void updateLoadingPanel() {
        if (hasError) {
            loadingPanel.setVisibility(View.GONE);
        } else {
            loadingPanel.setVisibility(addPending || searchRequested ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * With three selected buddies the label is the done string followed by "(3)" and the button is
     * enabled; zero or a negative count shows the bare string and disables it.
     */
    private void updateInviteButton(int selectedCount) {
        if (selectedCount <= 0) {
            inviteButton.setText(getResources().getString(R.string.zm_btn_done));
            inviteButton.setEnabled(false);
        } else {
            inviteButton.setText(getResources().getString(R.string.zm_btn_done)
                    + "("
                    + selectedCount
                    + ")");
            inviteButton.setEnabled(true);
        }
    }

    /**
     * Above 200 favorites the box asks for an email address and uses IME_ACTION_SEARCH, which
     * onEditorAction routes to submitSearch. Otherwise it is a plain search box whose Done action
     * only closes the keyboard. The search button is hidden in both cases.
     */
    private void updateSearchHint() {
        if (isFavoriteLimitReached()) {
            searchEdit.setHint(R.string.zm_hint_add_favorite_email_address);
            searchEdit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        } else {
            searchEdit.setHint(R.string.zm_hint_search);
            searchEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
        }
        searchButton.setVisibility(View.GONE);
    }

    /**
     * A null selection is treated as empty: the strip is hidden, the adapter gets null and 0 is
     * returned.
     */
    private int refreshSelectedCount() {
        List<BuddyItem> selectedBuddies = buddyList.getSelectedBuddies();
        if (selectedBuddies != null && selectedBuddies.size() > 0) {
            selectedList.setVisibility(View.VISIBLE);
        } else {
            selectedList.setVisibility(View.GONE);
        }

        selectedAdapter.setBuddies(selectedBuddies);

        return selectedBuddies != null ? selectedBuddies.size() : 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view;
        // Only the small-screen layout contains a keyboard detector, so the listener is attached
        // only in that branch.
        if (ActivityUtil.isLargeScreen(getActivity())) {
            view = inflater.inflate(R.layout.zm_add_favorite, null);
        } else {
            view = inflater.inflate(R.layout.zm_add_favorite_main_screen, null);
            ((ZMKeyboardDetector)view.findViewById(R.id.keyboardDetector)).setKeyboardListener(this);
        }

        buddyList = view.findViewById(R.id.buddyListView);
        searchEdit = view.findViewById(R.id.edtSearch);
        selectedList = view.findViewById(R.id.listSelected);
        inviteButton = view.findViewById(R.id.btnInvite);
        clearSearchButton = view.findViewById(R.id.btnClearSearchView);
        searchButton = view.findViewById(R.id.btnSearch);
        configAccountButton = view.findViewById(R.id.btnConfigAccount);
        loadingPanel = view.findViewById(R.id.panelLoading);
        configAccountPanel = view.findViewById(R.id.panelConfigAccount);
        searchPanel = view.findViewById(R.id.panelSearch);
        failurePanel = view.findViewById(R.id.panelFailureMsg);
        Button backButton = view.findViewById(R.id.btnBack);

        selectedAdapter = new SelectedBuddyAdapter(getActivity());
        selectedList.setAdapter(selectedAdapter);
        // Tapping a buddy in the strip unselects it in the main list.
        selectedList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view,
                    int position, long id) {
                BuddyItem selectedBuddy = (BuddyItem) selectedAdapter
                        .getItem(position);
                buddyList.unselectBuddy(selectedBuddy);
            }
        });

        inviteButton.setOnClickListener(this);
        clearSearchButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        configAccountButton.setOnClickListener(this);
        backButton.setOnClickListener(this);

        buddyList.setListener(this);
        // afterTextChanged cancels any pending filter before posting a new one, so a burst of
        // keystrokes causes a single filter 300 ms after the last key. The clear button updates
        // right away.
        searchEdit.addTextChangedListener(new TextWatcher() {
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                public void afterTextChanged(Editable s) {
                    handler.removeCallbacks(searchRunnable);
                    handler.postDelayed(searchRunnable, 300);
                    updateClearButton();
                }
            });
        searchEdit.setOnEditorActionListener(this);

        // Registered before the buddy-list request so the answering status event can reach this
        // fragment.
        PTUI.getInstance().addPTUIListener(this);

        // Online, the list is requested and searchRequested set, so the loading panel shows until
        // event 23. Offline, buddies load at once and no loading is shown.
        if (NetworkUtil.hasDataNetwork(getActivity())) {
            FavoriteMgr favoriteMgr = PTApp.getInstance().getFavoriteMgr();
            if (favoriteMgr != null) {
                favoriteMgr.requestBuddyList();
                searchRequested = true;
            }
        } else {
            buddyList.loadBuddies();
        }

        // These run after the flags above are set so the first layout reflects the request state.
        updateInviteButton(refreshSelectedCount());
        updateSearchHint();
        updateLoadingPanel();
        updateStatusPanels();
        updateFailurePanel();

        return view;
    }

    /**
     * Wraps the fragment's view in an anchored tip whose width is the smaller of 400dp and the
     * display width. For example, at density 2, 400dp is 800px; on a 720px display the width
     * becomes 720. Returns null when there is no view, no arguments, or a positive anchorId but no
     * activity.
     */
    @Override
    public us.zoom.androidlib.widget.AnchoredView createAnchoredContent(Context context, LayoutInflater inflater, Bundle savedInstanceState) {
        View view = getView();
        if (view == null) return null;

        int widthDesired = UiUtil.dip2px(context, 400.0f);
        int widthPort = UiUtil.getDisplayWidth(context);
        int width;
        if (widthPort < widthDesired) {
            width = widthPort;
        } else {
            width = widthDesired;
        }
        android.widget.LinearLayout.LayoutParams layoutParams = new android.widget.LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(layoutParams);
        us.zoom.androidlib.widget.AnchoredView tipView = new us.zoom.androidlib.widget.AnchoredView(context);
        tipView.setArrowSize(UiUtil.dip2px(context, 30.0f), UiUtil.dip2px(context, 11.0f));
        tipView.setCornerArcSize(0);
        tipView.addView(view);

        Bundle arguments = getArguments();
        if (arguments == null) return null;

        anchorId = arguments.getInt("anchorId", 0);
        if (anchorId > 0) {
            Activity activity = getActivity();
            if (activity == null) return null;

            View anchor = activity.findViewById(anchorId);
            if (anchor != null) {
                // A missing anchor view is skipped, and the tip is still returned unanchored.
                tipView.setAnchor(anchor, 1);
            }
        }

        // Restores the flag saved in onSaveInstanceState, defaulting to visible. A hidden tip uses
        // INVISIBLE, as setTipVisible does.
        if (savedInstanceState != null) {
            boolean isTipVisible = savedInstanceState.getBoolean("isTipVisible", true);
            tipView.setVisibility(isTipVisible ? View.VISIBLE : View.INVISIBLE);
        }

        return tipView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("isTipVisible", isTipVisible());
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.btnInvite) {
            inviteSelected();
        } else if (i == R.id.btnBack) {
            exitSearch();
        } else if (i == R.id.btnClearSearchView) {
            clearSearch();
        } else if (i == R.id.btnSearch) {
            submitSearch();
        } else if (i == R.id.btnConfigAccount) {
            openAccountConfig();
        }
    }

    /**
     * Edits in the search box are always consumed. IME_ACTION_SEARCH submits; any other action,
     * Done included, only closes the keyboard. Other views return false so their default handling
     * runs.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (v.getId() == R.id.edtSearch) {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                submitSearch();
            } else {
                // close the keyboard
                UiUtil.closeSoftKeyboard(getActivity(), searchButton);
            }
            return true;
        }
        return false;
    }

    /**
     * Focuses the search box and opens the keyboard, returning true to report the request as
     * handled.
     */
    public boolean onSearchRequested() {
        searchEdit.requestFocus();
        UiUtil.showSoftKeyboard(getActivity(), searchEdit);
        return true;
    }

    @Override
    public void onDestroy() {
	    // Drops any pending filter so it cannot run after the fragment is destroyed.
	    handler.removeCallbacks(searchRunnable);
	    super.onDestroy();
    }

    /**
     * Acts only when the requested state differs from the current one. Showing reloads the buddy
     * list and fades the tip in; hiding uses INVISIBLE with no animation.
     */
    private void setTipVisible(boolean isVisible) {
        LinearLayout tips = getTip();
        if (tips != null && ((tips.getVisibility() == View.VISIBLE) != isVisible)) {
            tips.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
            if (isVisible) {
                resetBuddyList();
                // play animation
                Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.zm_tip_fadein);
                tips.startAnimation(animation);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Events that arrive while paused are not handled; onResume registers again.
        PTUI.getInstance().removePTUIListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplies the current search text to the list before the fragment becomes interactive
        // again.
        buddyList.setFilter(searchEdit.getText().toString());
        updateClearButton();

        PTUI.getInstance().addPTUIListener(this);
    }

    /**
     * In tip mode the superclass dismiss removes the tip; otherwise the host activity is finished.
     */
    @Override
    public void dismiss() {
        UiUtil.closeSoftKeyboard(getActivity(), searchEdit);

        if (isShowAsTip()) {
            super.dismiss();
        } else {
            Activity activity = getActivity();
            if (activity != null) {
                activity.finish();
            }
        }
    }

    /**
     * Holds the list passed to setBuddies by reference, as given by buddyList.getSelectedBuddies.
     */
    public class SelectedBuddyAdapter extends BaseAdapter {
        private Context context;
        private List<BuddyItem> buddies;

        public SelectedBuddyAdapter(Context context) {
            this.context = context;
        }

        public void setBuddies(List<BuddyItem> buddies) {
            this.buddies = buddies;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // Treats an unset list as empty.
            if (buddies == null) {
                return 0;
            }

            return buddies.size();
        }

        @Override
        public Object getItem(int position) {
            if (buddies == null) {
                return null;
            }

            return buddies.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The item ID is the hash of the buddy's jid.
            BuddyItem buddy = (BuddyItem)getItem(position);
            return buddy.getJid().hashCode();
        }

        @Override
        public int getViewTypeCount() {
            return 1;
        }

        @Override
        public int getItemViewType(int position) {
            return 0;
        }

        /**
         * Reuses convertView unless it lacks an avatar view, in which case a fresh item is
         * inflated. Each item is fixed at 45dp wide by 50dp tall, for example 90 by 100 px at
         * density 2.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            BuddyItem buddy = (BuddyItem) getItem(position);
            View view;
            if (convertView == null) {
                view = View.inflate(context, R.layout.zm_invite_selected_listview_item, null);
            } else {
                view = convertView;
            }
            // init the item view
            AvatarView avatarView = view.findViewById(R.id.avatarView);

            if (avatarView == null) {
                view = View.inflate(context, R.layout.zm_invite_selected_listview_item, null);
                avatarView = view.findViewById(R.id.avatarView);
            }

            // With no buddy the bare avatar view is returned without being filled or sized.
            if (buddy == null) {
                return avatarView;
            }

            avatarView.show(buddy.getAvatar());

            int nDesired = UiUtil.dip2px(context, 45.0f);
            int nFixed = UiUtil.dip2px(context, 50.0f);

            // fixed item size
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(nDesired, nFixed);
            view.setLayoutParams(params);

            return view;
        }
    }
}
