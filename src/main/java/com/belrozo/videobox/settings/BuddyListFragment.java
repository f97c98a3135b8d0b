/*
 * Shows a buddy list with a debounced search box, a dimming overlay while searching, and panels
 * for the empty, connecting and reconnect states. onResume refreshes the list and registers the
 * fragment for PTUI status and IM events, and onPause unregisters it; the event callbacks push
 * buddy and session changes into the list view. Typing posts searchRunnable after 300 ms, which
 * filters the list, sets or clears the dim foreground, and schedules updateEmptyStateTask one
 * second later. Login status codes drive updateLoginStep, which switches the panels. Both delayed
 * tasks share one Handler and are cancelled in onDestroy.
 */
package com.belrozo.videobox.settings;

import app.ui.drawable.R;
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
import android.widget.FrameLayout;
import android.widget.TextView;

import com.belrozo.videobox.ChatHostActivity;
import com.belrozo.videobox.InviteBuddyActivity;
import com.belrozo.videobox.LoginActivity;
import com.belrozo.videobox.SimpleActivity;
import com.belrozo.videobox.MeetingSession;
import com.belrozo.videobox.ptapp.IMBuddyEvent;
import com.belrozo.videobox.ptapp.IMSessionEvent;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.PTUI;
import com.belrozo.videobox.util.ActivityUtil;
import com.belrozo.videobox.view.AvatarView;
import com.belrozo.videobox.view.IMBuddyListView;

import app.ui.drawable.DrawableResources;
import us.zoom.androidlib.app.BaseActivity;
import us.zoom.androidlib.app.BaseFragment;
import us.zoom.androidlib.util.NetworkUtil;
import us.zoom.androidlib.util.StringUtil;
import us.zoom.androidlib.util.UiUtil;
import us.zoom.thirdparty.login.facebook.AuthToken;
import us.zoom.thirdparty.login.facebook.FBSessionStore;

/**
 * Acts as its own listener for clicks, the search box's editor action, back presses, and PTUI
 * status and IM events, so every callback works on the same view fields bound in onCreateView.
 */
public class BuddyListFragment extends BaseFragment implements SimpleActivity.BackPressListener,
        View.OnClickListener, TextView.OnEditorActionListener, PTUI.PTUIListener, PTUI.IMListener
{
    private IMBuddyListView buddyListView;

    private EditText searchEdit;

    private View noItemPanel;
    private View connectingPanel;
    private View reconnectPanel;
    private Button reconnectButton;
    private TextView localStatusText;
    private Button clearSearchButton;
    private FrameLayout listContainer;

    /**
     * Stays null until onCreateView builds it from a color resource; passing it to setForeground
     * dims the list, and passing null removes the dimming.
     */
    private Drawable dimmedForeground = null;

    private TextView screenNameText;
    private Button inviteBuddyButton;
    private AvatarView avatarView;
    private View toolbar;
    private View backButton;

    /**
     * Created without an explicit Looper, so it posts to the looper of the thread that constructs
     * the fragment; both delayed runnables run there and touch views.
     */
    private Handler handler = new Handler();

    private Runnable searchRunnable = new Runnable() {

        @Override
        public void run() {
            String keyword = searchEdit.getText().toString();
            buddyListView.filter(keyword);
            // Dims when the keyword is empty or matches nothing, but only while the toolbar is
            // hidden (search focused with keyboard open). Example: "ab" matching 3 buddies clears
            // the dim so results show; "abz" matching 0 while the toolbar is hidden dims again.
            if ((keyword.length() <= 0 || buddyListView.getCount() <= 0) && toolbar.getVisibility() != View.VISIBLE) {
                listContainer.setForeground(dimmedForeground);
            } else {
                listContainer.setForeground(null);
            }
            // The empty-state check waits a further second, so it sees the list after this filter
            // has been applied.
            scheduleEmptyStateUpdate();
        }
    };

    /**
     * Shows the no-item panel only when there is no filter and the list has zero items, so a
     * search with zero results never shows it. Showing it hides the connecting panel; hiding it
     * also hides the reconnect panel.
     */
    private Runnable updateEmptyStateTask = new Runnable() {

        @Override
        public void run() {
            if (StringUtil.isEmptyOrNull(buddyListView.getFilter()) && buddyListView.getCount() == 0) {
                noItemPanel.setVisibility(View.VISIBLE);
                connectingPanel.setVisibility(View.GONE);
            } else {
                noItemPanel.setVisibility(View.GONE);
                reconnectPanel.setVisibility(View.GONE);
            }
        }
    };

    /**
     * The showBackButton flag set here is read in onCreateView to make the back button visible.
     */
    public static void launch(BaseActivity activity) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("showBackButton", true);
        SimpleActivity.show(activity, BuddyListFragment.class.getName(), bundle, 0);
    }

    /**
     * Removing before posting collapses repeated calls: three calls 200 ms apart give one run,
     * 1000 ms after the last call.
     */
    private void scheduleEmptyStateUpdate() {
        handler.removeCallbacks(updateEmptyStateTask);
        handler.postDelayed(updateEmptyStateTask, 1000);
    }

    /**
     * whether is google account
     * @return
     */
    private boolean isGoogleAccount() {
        // Login type 2 also picks the google-named strings in onCreateView and decides whether the
        // invite button is shown.
        return (PTApp.getInstance().getLoginType() == 2);
    }

    /**
     * Handle back operation
     */
    private void handleBack() {
        // A fragment shown as a dialog only dismisses itself; otherwise the whole host activity is
        // finished.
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
     * Clear search
     */
    private void clearSearch() {
        // Setting the text fires the TextWatcher, which hides the clear button and re-filters the
        // list 300 ms later.
        searchEdit.setText("");
        UiUtil.closeSoftKeyboard(getActivity(), searchEdit);
    }

    /**
     * Invite buddies
     */
    private void inviteBuddy() {
        BaseActivity activity = (BaseActivity) getActivity();
        if (activity == null) {
            return;
        }
        if (ActivityUtil.isLargeScreen(activity)) {
            // Large screens show the invite UI as a fragment in this activity instead of starting
            // a new activity.
            BuddyInviteFragment.showIfAbsent(getActivity().getSupportFragmentManager(), null);
        } else {
            // The type passed on is 102 when the host is ChatHostActivity and 0 otherwise.
            int type = activity instanceof ChatHostActivity ? 102 : 0;
            InviteBuddyActivity.show((BaseActivity) getActivity(), type, null);
        }
    }

    /**
     * reconnect
     */
    private void reconnect() {
        AuthToken session = FBSessionStore.getSession(getContext(), "facebook-session");
        // With login type 0 and a stored token that needs extending or is invalid, the user is
        // sent to the login screen; otherwise a reconnect is requested only when a data network
        // exists, so without one the click does nothing.
        if (PTApp.getInstance().getLoginType() == 0 && (session.shouldExtendAccessToken() || !session.isSessionValid())) {
            leaveAndFinish(true);
        } else if (NetworkUtil.hasDataNetwork(MeetingSession.getInstance())) {
            PTUI.getInstance().reconnect();
        }
    }

    /**
     * Open avatar page
     * @param viewId
     */
    private void openAvatarPage(int viewId) {
        androidx.fragment.app.FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        // Only large screens open settings; on other screens an avatar click has no effect.
        if (ActivityUtil.isLargeScreen(activity)) {
            SettingsFragment.show(activity.getSupportFragmentManager(), viewId);
        }
    }

    /**
     * Refresh data
     */
    private void refreshData() {
        // All steps below use views bound in onCreateView, so nothing runs before the view exists.
        if (getView() == null) {
            return;
        }
        prepareData();
        onBeforeRefresh();
        // The filter is taken from the current search text before reloadBuddies, so the reloaded
        // items already honor the search and reloadBuddies' immediate empty-state check sees the
        // filtered count.
        buddyListView.setFilter(searchEdit.getText().toString());
        reloadBuddies();
        onUpdateContent();
        buddyListView.refresh();
        updateClearButton();
    }

    private void prepareData() {
    }

    private void updateClearButton() {
        // The clear button is shown only while the search box holds at least one character.
        clearSearchButton.setVisibility(((searchEdit.getText().length() > 0)
                ? View.VISIBLE : View.GONE));
    }

    private void onUpdateContent() {
    }

    private void leaveAndFinish(boolean isCurrentSession) {
        BaseActivity activity = (BaseActivity) getActivity();
        if (activity == null) {
            return;
        }
        // The login screen is started before this activity finishes, so the user lands there
        // rather than on the previous screen.
        LoginActivity.show(activity, isCurrentSession);
        activity.finish();
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
        PTUI.getInstance().removePTUIListener((PTUI.PTUIListener) this);
        PTUI.getInstance().removeIMListener((PTUI.IMListener) this);
    }

    @Override
    public void onResume() {
        super.onResume();
        this.refreshData();
        // Listeners added here are removed in onPause(). Keep the two sets matched, or events arrive
        // twice or after removal. Data is refreshed before the listeners are added.
        PTUI.getInstance().addPTUIListener((PTUI.PTUIListener) this);
        PTUI.getInstance().addIMListener((PTUI.IMListener) this);
    }

    @Override
    public boolean onOverlayTouched() {
        return false;
    }

    /**
     * whether search has focus
     * @return
     */
    public boolean hasSearchFocus() {
        if (getView() == null) {
            return false;
        }
        return searchEdit.hasFocus();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This local shares its name with the field; the this. prefix below is what stores into
        // the field.
        View buddyListView = inflater.inflate(R.layout.zm_imview_buddylist, container, false);

        this.buddyListView = buddyListView.findViewById(R.id.buddyListView);
        this.searchEdit = buddyListView.findViewById(R.id.edtSearch);
        connectingPanel = buddyListView.findViewById(R.id.panelConnecting);
        reconnectPanel = buddyListView.findViewById(R.id.panelReconnect);
        this.reconnectButton = buddyListView.findViewById(R.id.btnReconnect);
        this.localStatusText = buddyListView.findViewById(R.id.txtLocalStatus);
        this.noItemPanel = buddyListView.findViewById(R.id.panelNoItemMsg);
        this.clearSearchButton = buddyListView.findViewById(R.id.btnClearSearchView);
        this.listContainer = buddyListView.findViewById(R.id.listContainer);

        TextView msgText = buddyListView.findViewById(R.id.txtNoBuddiesMsg);
        // Login types other than 2 and 0 keep the message text from the layout.
        if (PTApp.getInstance().getLoginType() == 2) {
           msgText.setText(R.string.zm_msg_no_buddies_google);
        } else if (PTApp.getInstance().getLoginType() == 0) {
            msgText.setText(R.string.zm_msg_no_buddies_fb);
        }

        this.toolbar = buddyListView.findViewById(R.id.toolbar);

        screenNameText = toolbar.findViewById(R.id.txtScreenName);
        TextView titleText = toolbar.findViewById(R.id.txtTitle);
        backButton = toolbar.findViewById(R.id.btnBack);

        // Large screens show the screen name; other screens show a title instead, whose text is
        // set only for login types 0 and 2.
        if (ActivityUtil.isLargeScreen(getActivity())) {
            screenNameText.setVisibility(View.VISIBLE);
        } else {

            screenNameText.setVisibility(View.GONE);
            titleText.setVisibility(View.VISIBLE);
            switch (PTApp.getInstance().getLoginType()) {
                case 0:
                    titleText.setText(R.string.zm_tab_buddylist_facebook);
                    break;
                case 2:
                    titleText.setText(R.string.zm_tab_buddylist_google);
                    break;
            }
        }

        this.inviteBuddyButton = toolbar.findViewById(R.id.btnInviteBuddy);
        this.avatarView = toolbar.findViewById(R.id.avatarView);
        TextView txtInvitationsCount = toolbar.findViewById(R.id.txtInvitationsCount);

        inviteBuddyButton.setVisibility(isGoogleAccount() ? View.VISIBLE : View.GONE);
        // The empty panel starts hidden until updateEmptyStateTask decides.
        noItemPanel.setVisibility(View.GONE);
        reconnectButton.setOnClickListener(this);
        clearSearchButton.setOnClickListener(this);
        avatarView.setOnClickListener(this);
        inviteBuddyButton.setOnClickListener(this);
        backButton.setOnClickListener(this);

        searchEdit.addTextChangedListener(new TextWatcher () {

            @Override
            public void afterTextChanged(Editable s) {
                // Debounce: typing "a", "b", "c" less than 300 ms apart cancels each earlier post,
                // so one filter runs 300 ms after the last key, while the clear button updates at
                // once.
                handler.removeCallbacks(searchRunnable);
                handler.postDelayed(searchRunnable, 300);
                updateClearButton();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                //do nothing
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //do nothing
            }

        });

        searchEdit.setOnEditorActionListener(this);

        BaseActivity activity = (BaseActivity) getActivity();
        // When the host reports the keyboard closed, the closed look (hidden cursor, visible
        // toolbar, no dim) is applied at once; other hosts keep the layout's defaults.
        if ((activity instanceof ChatHostActivity
                            && !((ChatHostActivity) activity).isKeyboardOpen())
                || (activity instanceof SimpleActivity
                    && !((SimpleActivity) activity).isKeyboardOpen())) {
            onKeyboardClosed();
        }

        Bundle bundle = getArguments();
        boolean showBackButton = false;
        // Missing arguments or a missing key both leave the back button hidden.
        if (bundle != null) {
            showBackButton = bundle.getBoolean("showBackButton", false);
        }
        if (showBackButton) {
            backButton.setVisibility(View.VISIBLE);
        } else {
            backButton.setVisibility(View.GONE);
        }

        avatarView.setVisibility(View.GONE);

        Resources res = getResources();
        // Built here so the search and keyboard callbacks can dim the list after the view exists.
        dimmedForeground = new ColorDrawable(res.getColor(R.color.zm_dimmed_forground));

        return buddyListView;
    }

    @Override
    public void onUiEvent(int msg, long nData) {
        //nothing to do here
    }

    /**
     * @param buddyName
     */
    @Override
    public void onBuddyChanged(IMBuddyEvent buddyName) {
        // Events that arrive while not resumed or without a view are dropped; onResume's refresh
        // brings the list up to date later.
        if (!isResumed() || getView() == null) {
            return;
        }
        buddyListView.updateBuddy(buddyName);

        // Runs the empty-state check synchronously instead of through the one-second delay, and
        // hides the reconnect panel because a buddy event has arrived.
        updateEmptyStateTask.run();
        reconnectPanel.setVisibility(View.GONE);
    }

    @Override
    public void onSessionUpdate(final IMSessionEvent event) {
        if (!isResumed() || getView() == null) {
            return;
        }
        // Only the session id from the event is passed to the list.
        buddyListView.updateSession(event.getSessionId());
    }

    public void refreshBuddyList() {
        if (buddyListView != null) {
            buddyListView.refresh();
        }
    }

    /**
     * @param status
     * @param data
     */
    @Override
    public void onStatusEvent(int status, long data) {
        // Codes 0, 22 and 23 all refresh the list; 9 and 12 call prepareData; 37 is passed to
        // updateLoginStep as 5, which shows the reconnect panel. Unlike the IM callbacks, this
        // path has no isResumed check.
        switch (status) {
            case 0:
                onBuddyListChanged(data);
                break;
            case 9:
                onSessionReady();
                break;
            case 22:
                onBuddyStatusChanged(data);
                break;
            case 23:
                refreshBuddyList();
                break;
            case 37:
                updateLoginStep(5);
                break;
            case 12:
                onLoginFailed();
                break;
            default:
                break;
        }
    }

    /**
     *
     * @param data
     */
    public void onBuddyListChanged(long data) {
        // Checks only that the field has been bound, not that the fragment is resumed.
        if (buddyListView != null) {
            buddyListView.refresh();
        }
    }

    /**
     *
     * @param buddyName
     */
    @Override
    public void onBuddyRemoved(IMBuddyEvent buddyName) {
        if (!isResumed() || getView() == null) {
            return;
        }
        buddyListView.updateBuddy(buddyName);
    }

    /**
     * @param connected
     */
    @Override
    public void onNetworkStatusChanged(boolean connected) {
        //do nothing
    }

    public void onSessionReady() {
        prepareData();
    }

    /**
     *
     * @param data
     */
    public void onBuddyStatusChanged(long data) {
        if (buddyListView != null) {
            buddyListView.refresh();
        }
    }

    public void onLoginFailed() {
        prepareData();
    }

    public void reloadBuddies() {
        // reloadAllItems and the empty-state check both need views from onCreateView.
        if (getView() == null) {
            return;
        }
        buddyListView.reloadAllItems();
        updateEmptyStateTask.run();
    }

    public void onBeforeRefresh() {
        //do nothing
    }

    @Override
    public void onKeyboardOpen() {
        if (getView() == null) {
            return;
        }
        // Only a keyboard opened for the search box hides the toolbar; focus elsewhere leaves the
        // layout unchanged.
        if (searchEdit.hasFocus()) {
            searchEdit.setCursorVisible(true);
            searchEdit.setBackgroundResource(DrawableResources.zm_search_bg_focused);
            // Hiding the toolbar makes searchRunnable's dim condition possible, so later searches
            // with no matches keep the list dimmed.
            toolbar.setVisibility(View.GONE);
            listContainer.setForeground(dimmedForeground);
        }
    }

    @Override
    public void onStatusChanged(int login_Status) {
        // Status changes while paused are ignored; no catch-up runs on resume for the panels.
        if (!isResumed()) {
            return;
        }
        updateLoginStep(login_Status);
    }

    /**
     *exit searchview
     */
    @Override
    public void onKeyboardClosed() {
        EditText searchEdit = this.searchEdit;
        // The field can be null if a host calls this before onCreateView binds it; inside
        // onCreateView it is bound before this runs.
        if (searchEdit == null) {
            return;
        }
        searchEdit.setCursorVisible(false);
        this.searchEdit.setBackgroundResource(DrawableResources.zm_search_bg_normal);
        toolbar.setVisibility(View.VISIBLE);
        listContainer.setForeground(null);
    }

    /**
     * Codes 0 and 5 show the reconnect panel with its button, 1 to 3 show the connecting panel
     * with a step label, 4 hides the reconnect panel and schedules the empty-state check, and
     * other codes change nothing. Example: 1, 2, 3, 4 walks the label through connecting,
     * negotiating and authenticating, then hides the panel, with the empty state settled one
     * second later.
     */
    public void updateLoginStep(int loginStatus) {
        if (getView() == null) {
            return;
        }
        switch (loginStatus) {
        case 0:
        case 5:
            noItemPanel.setVisibility(View.GONE);
            reconnectPanel.setVisibility(View.VISIBLE);
            connectingPanel.setVisibility(View.GONE);
            reconnectButton.setVisibility(View.VISIBLE);
            break;
        case 1:
            localStatusText.setText(R.string.zm_login_step_connecting);
            noItemPanel.setVisibility(View.GONE);
            reconnectPanel.setVisibility(View.VISIBLE);
            connectingPanel.setVisibility(View.VISIBLE);
            reconnectButton.setVisibility(View.GONE);
            break;
        case 2:
            localStatusText.setText(R.string.zm_login_step_negotiating);
            noItemPanel.setVisibility(View.GONE);
            reconnectPanel.setVisibility(View.VISIBLE);
            connectingPanel.setVisibility(View.VISIBLE);
            reconnectButton.setVisibility(View.GONE);
            break;
        case 3:
            localStatusText.setText(R.string.zm_login_step_authenticating);
            noItemPanel.setVisibility(View.GONE);
            reconnectPanel.setVisibility(View.VISIBLE);
            connectingPanel.setVisibility(View.VISIBLE);
            reconnectButton.setVisibility(View.GONE);
            break;
        case 4:
            reconnectPanel.setVisibility(View.GONE);
            scheduleEmptyStateUpdate();
            break;
        default:
            break;
        }
    }

    @Override
    public void onClick(View v) {
        // Ids are compared in an if chain; a view with none of these ids is ignored.
        int id = v.getId();
        if (id == R.id.btnReconnect) {
            reconnect();
        } else if (id == R.id.btnClearSearchView) {
            clearSearch();
        } else if (id == R.id.btnInviteBuddy) {
            inviteBuddy();
        } else if (id == R.id.avatarView) {
            openAvatarPage(v.getId());
        } else if (id == R.id.btnBack) {
            handleBack();
        }
    }

    @Override
    public boolean onEditorAction(TextView tv, int actionId, KeyEvent event) {
        // Any action id from the search box just closes the keyboard and is consumed, since
        // filtering already happens through the TextWatcher.
        if (tv.getId() == R.id.edtSearch) {
            UiUtil.closeSoftKeyboard(getActivity(), searchEdit);
            return true;
        }
        return false;
    }

    @Override
    public boolean onSearchRequested() {
        // Focus is requested before the keyboard is shown so that onKeyboardOpen finds the search
        // box focused and switches to the search look.
        searchEdit.requestFocus();
        UiUtil.showSoftKeyboard(getActivity(), searchEdit);
        return true;
    }

    @Override
    public void onRefresh() {
        // Same guard as the IM callbacks: a refresh while paused or without a view is dropped.
        if (!isResumed() || getView() == null) {
            return;
        }
        buddyListView.reloadAllItems();
        updateEmptyStateTask.run();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels pending posts so neither runnable touches views after the fragment is destroyed.
        handler.removeCallbacks(searchRunnable);
        handler.removeCallbacks(updateEmptyStateTask);
    }
}
