/*
 * Shows the favorite contacts list under a search box and a toolbar. It keeps the list filter, the
 * list's dimmed overlay, the clear button and an empty-list panel in step with the search text and
 * the keyboard state. Typing reschedules searchRunnable on the handler, and onResume reapplies the
 * current text through updateFilter. The keyboard callbacks change the search box look and show or
 * hide the toolbar. The toolbar's visibility in turn decides whether searchRunnable leaves the
 * list dimmed. Some PTUI status events reload the list.
 */
package com.belrozo.videobox.settings;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.belrozo.videobox.ChatHostActivity;
import com.belrozo.videobox.SimpleActivity;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.PTUI;
import com.belrozo.videobox.view.AvatarView;
import com.belrozo.videobox.view.FavoriteListView;

import app.ui.res.R;

/**
 * Favorite contacts list with a search box whose filtering is delayed by 300 ms. IM and app
 * listeners are added in onResume and removed in onPause.
 */
public class FavoriteFragment extends us.zoom.androidlib.app.BaseFragment
        implements SimpleActivity.BackPressListener, View.OnClickListener, PTUI.IMListener,
        TextView.OnEditorActionListener, PTUI.PTUIListener {
    /**
     * Argument key that launch sets to true; onCreateView reads it with a default of false to show
     * or hide the back button.
     */
    private static final String SHOW_BACK_BUTTON = "showBackButton";

    private View backButton;
    private Button clearButton;
    private EditText searchEdit;
    private Button inviteButton;
    private TextView screenNameView;
    private FavoriteListView favoriteList;
    private View noItemPanel;
    private AvatarView avatarView;
    /**
     * Built in onCreateView from a color resource and used as the list's foreground overlay while
     * search is active without results.
     */
    private Drawable dimmedDrawable = null;
    /**
     * Created when the fragment is constructed, so callbacks are posted to the thread that built
     * it; it delays searches and onDestroy clears it.
     */
    private Handler handler = new Handler();
    private ViewGroup toolbar;

    private Runnable searchRunnable = new Runnable() {
        @Override
        public void run() {
            // searchEdit, favoriteList and toolbar are used without null checks. This relies on
            // onCreateView having bound them, and on onDestroy dropping any pending run.
            String searchString = searchEdit.getText().toString();
            favoriteList.filterByText(searchString);
            // The dim is removed when the search text has at least one match or when the toolbar
            // is visible, which means the keyboard is closed. For example, typing "ab" with two
            // matches clears the dim, while empty text with the toolbar hidden keeps it.
            if ((searchString.length() > 0 && favoriteList.getDataItemCount() > 0)
                    || toolbar.getVisibility() == View.VISIBLE) {
                favoriteList.setForeground(null);
            } else {
                favoriteList.setForeground(dimmedDrawable);
            }
            updateNoItemPanel();
        }
    };

    public static void launch(us.zoom.androidlib.app.BaseActivity activity) {
        Bundle args = new Bundle();
        args.putBoolean(SHOW_BACK_BUTTON, true);
        SimpleActivity.show(activity, FavoriteFragment.class.getName(), args, 0);
    }

    private void updateNoItemPanel() {
        // The panel shows only when the user is signed in, no filter is set and the list is empty,
        // so a search that finds nothing does not show it.
        boolean doesnotHaveItems =
                PTApp.getInstance().isSignedIn() && us.zoom.androidlib.util.StringUtil.isEmptyOrNull(favoriteList
                        .getFilter()) && favoriteList.getDataItemCount() == 0;
        noItemPanel.setVisibility(doesnotHaveItems ? View.VISIBLE : View.GONE);
    }


    /**
     * handle back event after pressed back
     */
    private void handleBack() {
        // Closes the dialog when shown as one; otherwise it finishes the host activity, if the
        // fragment is still attached.
        if (getShowsDialog()) {
            dismiss();
        } else {
            Activity activity = getActivity();
            if (activity != null) {
                activity.finish();
            }
        }
    }

    /**
     * handle event after pressed clear
     */
    private void clearSearchText() {
        searchEdit.setText("");
        us.zoom.androidlib.util.UiUtil.closeSoftKeyboard(getActivity(), searchEdit);
    }

    /**
     * Go to invite buddy
     */
    private void inviteBuddy() {
        us.zoom.androidlib.app.BaseActivity activity = (us.zoom.androidlib.app.BaseActivity) getActivity();
        if (activity == null) {
            return;
        }
        // The second argument depends only on whether the host is a ChatHostActivity.
        com.belrozo.videobox.FavoriteHost.showInviteBuddy(activity,
                activity instanceof ChatHostActivity ? 102 : 0);
    }

    /**
     * Update the filter for the search and reload the favorite list
     */
    private void updateFilter() {
        // Does nothing while getView() returns null, so the view fields are not touched then.
        if (getView() == null) {
            return;
        }

        // Sets the filter from the box, refreshes the filtered items, then reloads all items, and
        // finally syncs the clear button with the text.
        clearFilterState();
        favoriteList.setFilter(searchEdit.getText().toString());
        applyFilter();
        favoriteList.reloadAllItems();
        updateClearButton();
    }

    private void clearFilterState() {
        // nothing to reset for the favorite list
    }


    private void updateClearButton() {
        // The clear button shows only while the box holds text.
        clearButton.setVisibility(searchEdit.getText().length() > 0 ?
                View.VISIBLE : View.GONE);
    }

    private void handleAvatarClick(int viewId) {
        androidx.fragment.app.FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        // Settings are opened only on large screens; elsewhere the click does nothing.
        if (com.belrozo.videobox.util.ActivityUtil.isLargeScreen(activity)) {
            SettingsFragment.show(activity.getSupportFragmentManager(), viewId);
        }
    }

    @Override
    public boolean onBackPressed() {
        // Returns false, so back presses are never consumed here and the host handles them.
        return false;
    }

    @Override
    public boolean onOverlayTouched() {
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Mirrors the registrations in onResume. Without this the PTUI singleton would keep calling this
        // fragment.
        PTUI.getInstance().removeIMListener((PTUI.IMListener)this);
        PTUI.getInstance().removePTUIListener((PTUI.PTUIListener)this);
    }

    @Override
    public void onUiEvent(int option, long buddy) {

    }

    @Override
    public void onStatusEvent(int event, long result) {
        // Codes 0, 22 and 23 reload the list, 9 and 12 reset the filter state, and any other code
        // is ignored.
        if (event == 0) {
            onPresenceUpdated(result);
        } else if (event == 9) {
            resetFilterOnBack();
        } else if (event == 12) {
            resetFilter();
        } else if (event == 22) {
            onBuddyUpdated(result);
        } else if (event == 23) {
            refreshList();
        }
    }

    @Override
    public void onNetworkStatusChanged(boolean connected) {

    }

    @Override
    public void onResume() {
        super.onResume();
        PTUI.getInstance().addIMListener((PTUI.IMListener)this);
        PTUI.getInstance().addPTUIListener((PTUI.PTUIListener)this);
        // Reapplies the search box text each time onResume runs, so the list matches the box.
        updateFilter();
        // favoriteList is null until onCreateView has run.
        if (favoriteList != null) {
            favoriteList.refreshIndex();
        }
    }

    public void resetFilterOnBack() {
        clearFilterState();
    }

    public void refreshList() {
        // Reloads and rechecks the empty panel, unlike the presence and buddy handlers, which only
        // reload.
        if (favoriteList != null) {
            favoriteList.reloadAllItems();
            updateNoItemPanel();
        }
    }

    public void resetFilter() {
        clearFilterState();
    }

    public void onPresenceUpdated(long buddyNO) {
        if (favoriteList != null) {
            favoriteList.reloadAllItems();
        }
    }

    public void onBuddyUpdated(long buddyNO) {
        if (favoriteList != null) {
            favoriteList.reloadAllItems();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.zm_imview_favoritelist, container, false);
        favoriteList = view.findViewById(R.id.favoriteListView);
        searchEdit = view.findViewById(R.id.edtSearch);
        noItemPanel = view.findViewById(R.id.panelNoItemMsg);
        clearButton = view.findViewById(R.id.btnClearSearchView);
        toolbar = view.findViewById(R.id.toolbar);
        screenNameView =  (TextView)toolbar.findViewById(R.id.txtScreenName);
        TextView titleView =  (TextView)toolbar.findViewById(R.id.txtTitle);
        TextView invitationsCountView =  (TextView)toolbar.findViewById(R.id.txtInvitationsCount);
        // On large screens the screen name takes the title's place; elsewhere a fixed title is
        // shown instead.
        if (com.belrozo.videobox.util.ActivityUtil.isLargeScreen(getActivity())) {
            screenNameView.setVisibility(View.VISIBLE);
        } else {
            screenNameView.setVisibility(View.GONE);
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(R.string.zm_tab_favorite_contacts);
        }
        invitationsCountView.setVisibility(View.GONE);
        inviteButton =  (Button)toolbar.findViewById(R.id.btnInviteBuddy);
        avatarView = toolbar.findViewById(R.id.avatarView);
        backButton = toolbar.findViewById(R.id.btnBack);
        inviteButton.setText(R.string.zm_btn_invite_buddy_favorite);
        inviteButton.setVisibility(View.VISIBLE);
        noItemPanel.setVisibility(View.GONE);

        // set listeners
        clearButton.setOnClickListener(this);
        if (com.belrozo.videobox.util.ActivityUtil.isLargeScreen(getActivity())) {
            avatarView.setOnClickListener(this);
        }
        inviteButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        searchEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit cancels the pending search and starts a new 300 ms wait, so only the
                // last edit in a burst filters the list.
                handler.removeCallbacks(searchRunnable);
                handler.postDelayed(searchRunnable, 300);

                // The clear button is updated at once, not after the delay.
                updateClearButton();
            }
        });

        searchEdit.setOnEditorActionListener(this);
        us.zoom.androidlib.app.BaseActivity activity = (us.zoom.androidlib.app.BaseActivity)getActivity();
        // When the host reports the keyboard as closed, the closed-state look is applied now,
        // because no later callback would set it.
        if ((activity instanceof ChatHostActivity && !((ChatHostActivity)activity)
                .isKeyboardOpen())
                || (activity instanceof SimpleActivity && !((SimpleActivity)activity)
                .isKeyboardOpen())) {
            onKeyboardClosed();
        }

        Bundle args = getArguments();
        boolean showBackButton = args == null ? false : args
                .getBoolean(SHOW_BACK_BUTTON, false);
        if (showBackButton) {
            backButton.setVisibility(View.VISIBLE);
        } else {
            backButton.setVisibility(View.GONE);
        }

        avatarView.setVisibility(View.GONE);

        Resources res = getResources();
        // getColor(int) is the older Resources overload without a theme argument.
        dimmedDrawable = new ColorDrawable(res.getColor(R.color.zm_dimmed_forground));

        return view;
    }

    public void applyFilter() {
        if (getView() == null) {
            return;
        }

        favoriteList.refreshFilteredItems();

        updateNoItemPanel();
    }

    @Override
    public void onKeyboardOpen() {
        if (getView() == null) {
            return;
        }

        // Only a focused search box switches to the search look: toolbar hidden and list dimmed
        // until searchRunnable finds matches.
        if (searchEdit.hasFocus()) {
            searchEdit.setCursorVisible(true);
            searchEdit.setBackgroundResource(R.drawable.zm_search_bg_focused);
            toolbar.setVisibility(View.GONE);
            favoriteList.setForeground(dimmedDrawable);
        }

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnClearSearchView) {
            clearSearchText();
        } else if (id == R.id.btnInviteBuddy) {
            inviteBuddy();
        } else if (id == R.id.avatarView) {
            handleAvatarClick(v.getId());
        } else if (id == R.id.btnBack) {
            handleBack();
        }
    }

    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Any editor action from the search box only closes the keyboard and is consumed; actions
        // from other views are not.
        if (v.getId() == R.id.edtSearch) {
            us.zoom.androidlib.util.UiUtil.closeSoftKeyboard(getActivity(), searchEdit);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onKeyboardClosed() {
        // searchEdit is null before onCreateView, so this call is then ignored.
        if (searchEdit == null) {
            return;
        }
        searchEdit.setCursorVisible(false);
        searchEdit.setBackgroundResource(R.drawable.zm_search_bg_normal);
        toolbar.setVisibility(View.VISIBLE);
        favoriteList.setForeground(null);
    }

    public boolean onSearchRequested() {
        // Focuses the box and opens the keyboard; returning true marks the search request as
        // handled.
        searchEdit.requestFocus();
        us.zoom.androidlib.util.UiUtil.showSoftKeyboard(getActivity(), searchEdit);
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops a pending search so it cannot run after onDestroy.
        handler.removeCallbacks(searchRunnable);
    }
}
