/*
 * Lets the user change per-group notification rules and holds each change as pending until Save
 * applies them all. Picking a group opens a detail screen with request code 1, and its result goes
 * to updateSetting. That method stores or drops the pending change by comparing it with the stored
 * rule and the global default, and refreshSaveButton mirrors the pending map into the list and
 * enables Save. The pending map survives recreation through the saved state key "mSettings". A
 * placeholder search panel gives way to a real search bar while the keyboard is open. Text typed
 * there reaches the list after a 300 ms delay through FilterRunnable.
 */
package com.belrozo.videobox.settings;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.belrozo.videobox.SimpleActivity;
import com.belrozo.videobox.ptapp.MUCNotifySettingItem;
import com.belrozo.videobox.ptapp.MUCNotifySettings;
import com.belrozo.videobox.ptapp.NotificationSettingUI;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.ZoomMessengerUI;
import com.belrozo.videobox.ptapp.mm.NotificationSettingMgr;
import com.belrozo.videobox.view.mm.MMNotificationExceptionGroupItem;
import com.belrozo.videobox.view.mm.MMNotificationExceptionGroupSettingsListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map.Entry;
import java.util.Set;

import app.ui.res.R;
import us.zoom.androidlib.util.CollectionsUtil;
import us.zoom.androidlib.util.StringUtil;
import us.zoom.androidlib.util.UiUtil;
import us.zoom.androidlib.widget.ZMKeyboardDetector;

public class NotificationExceptionFragment extends us.zoom.androidlib.app.BaseFragment
        implements AdapterView.OnItemClickListener, View.OnClickListener, ZMKeyboardDetector.KeyboardListener,
        AbsListView.OnScrollListener, SimpleActivity.BackPressListener {

    private MMNotificationExceptionGroupSettingsListView exceptionList;
    private EditText searchEdit;
    private View titleBar;
    private FrameLayout listPanel;
    private Drawable dimmedDrawable = null;
    private FilterRunnable filterRunnable = new FilterRunnable();
    private Handler handler = new Handler();
    /**
     * Maps a session id to the chosen rule type. Only changes that differ from the current
     * effective rule are kept, and the map is replaced with the restored one after recreation.
     */
    private HashMap<String, Integer> pendingSettings = new HashMap<>();
    private View searchBarPanel;
    private Button clearButton;
    private EditText realSearchEdit;
    private View searchPanel;
    /**
     * Set in onKeyboardOpen and cleared in onKeyboardClosed; clearSearch reads it to decide
     * whether to restore the idle layout.
     */
    private boolean isSearching;
    private View saveButton;


    private ZoomMessengerUI.ZoomMessengerUIAdapter messengerListener = new ZoomMessengerUI.ZoomMessengerUIAdapter() {
    };

    private NotificationSettingUI.NotificationSettingListener notificationListener =
            new NotificationSettingUI.NotificationSettingAdapter() {
    };

    /**
     * Maps the global notification setting to the matching group rule
     */
    private int defaultNotificationType() {
        NotificationSettingMgr notificationSettingMgr = PTApp.getInstance().getNotificationSettingMgr();
        if (notificationSettingMgr == null) {
            // With no manager, or no global settings, the default type is 1.
            return 1;
        }
        int[] settings = notificationSettingMgr.getGlobalNotifySettings();
        if (settings == null) {
            return 1;
        }
        // settings[0] and settings[1] are read together, so the array needs at least two entries.
        // {2, x} gives 3, {1, 4} gives 2, and {1, 1} or any other pair gives 1. These are the same
        // type values that saveSettings groups.
        int rule = settings[0];
        int subRule = settings[1];
        if (rule == 1 && subRule == 1) {
            return 1;
        }
        if (rule == 2) {
            return 3;
        }
        if (rule == 1 && subRule == 4) {
            return 2;
        }
        return 1;
    }

    public static void launch(androidx.fragment.app.Fragment activity, int requestCode) {
        // A null fragment is ignored. The empty bundle carries no arguments.
        if (activity == null) {
            return;
        }

        Bundle args = new Bundle();
        SimpleActivity.show(activity, NotificationExceptionFragment.class.getName(),
                args, requestCode, true);
    }

    /**
     * back to the last activity page
     */
    private void handleBack() {
        // Closes the keyboard, then dismiss, which calls finishFragment(true).
        UiUtil.closeSoftKeyboard(getActivity(), searchEdit);

        dismiss();
    }

    private void clearSearch() {
        realSearchEdit.setText("");
        // Outside a search, clearing also brings back the title bar and placeholder, hides the
        // real search bar, and relayouts the list on the next handler turn.
        if (!isSearching) {
            titleBar.setVisibility(View.VISIBLE);
            searchBarPanel.setVisibility(View.INVISIBLE);
            titleBar.setVisibility(View.VISIBLE);
            searchPanel.setVisibility(View.VISIBLE);
            handler.post(new Runnable() {

                @Override
                public void run() {
                    exceptionList.requestLayout();
                }
            });
        }
    }

    private void saveSettings() {
        // Returns without dismissing when nothing is pending.
        if (pendingSettings.isEmpty()) {
            return;
        }
        NotificationSettingMgr notificationSettingMgr = PTApp.getInstance().getNotificationSettingMgr();
        if (notificationSettingMgr == null) {
            return;
        }

        List<String> sessionWithAllMessageSetting = new ArrayList<>();
        List<String> sessionWithMentionSetting = new ArrayList<>();
        List<String> sessionWithNoneSetting = new ArrayList<>();
        List<String> sessionWithDefaultSetting = new ArrayList<>();

        Set<Entry<String, Integer>> allSettings =
                pendingSettings.entrySet();
        // Groups session ids by pending type, skipping null values. Types 1, 2 and 3 get that
        // group rule, and any other value, such as 0, is reset instead. Each non-empty group is
        // sent in a single call.
        for (Entry<String, Integer> entry : allSettings) {
            Integer settingType = entry.getValue();
            if (settingType == null) {
                continue;
            }
            switch (settingType) {
                case 1:
                    sessionWithAllMessageSetting.add(entry.getKey());
                    break;
                    
                case 2:
                    sessionWithMentionSetting.add(entry.getKey());
                    break;
                    
                case 3:
                    sessionWithNoneSetting.add(entry.getKey());
                    break;
                    
                default:
                    sessionWithDefaultSetting.add(entry.getKey());
                    break;
            }
        }

        if (!CollectionsUtil.isEmpty(sessionWithAllMessageSetting)) {
            notificationSettingMgr.applyGroupRule(sessionWithAllMessageSetting, 1);
        }

        if (!CollectionsUtil.isEmpty(sessionWithMentionSetting)) {
            notificationSettingMgr.applyGroupRule(sessionWithMentionSetting, 2);
        }

        if (!CollectionsUtil.isEmpty(sessionWithNoneSetting)) {
            notificationSettingMgr.applyGroupRule(sessionWithNoneSetting, 3);
        }

        if (!CollectionsUtil.isEmpty(sessionWithDefaultSetting)) {
            notificationSettingMgr.resetGroupRule(sessionWithDefaultSetting);
        }

        // The map is cleared only after all calls were made, then the screen closes.
        pendingSettings.clear();
        dismiss();
    }

    private void updateSetting(String sessionId, int type) {
        if (StringUtil.isEmptyOrNull(sessionId)) {
            return;
        }
        NotificationSettingMgr nm = PTApp.getInstance().getNotificationSettingMgr();
        if (nm == null) {
            return;
        }
        MUCNotifySettings settings = nm.getMUCNotifySettings();
        if (settings == null) {
            return;
        }
        // oldType stays 0 when no stored item has this session id; if several match, the last one
        // wins.
        int oldType = 0;
        for (MUCNotifySettingItem item : settings.getItems()) {
            if (StringUtil.isSameString(item.getSessionId(), sessionId)) {
                oldType = item.getType();
            }
        }
        // A change back to the stored type, or to the global default when nothing is stored, drops
        // the pending entry. For example, with nothing stored and global settings {2, x}, picking
        // 3 removes the entry.
        if (type == oldType || (oldType == 0 && type == defaultNotificationType())) {
            pendingSettings.remove(sessionId);
        } else {
            pendingSettings.put(sessionId, type);
        }
        refreshSaveButton();
    }

    private void refreshSaveButton() {
        exceptionList.setPendingSettings(pendingSettings);
        // Save is enabled only while at least one change is pending.
        saveButton.setEnabled(!pendingSettings.isEmpty());
    }

    @Override
    @SuppressWarnings("unchecked")
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup,
                  Bundle bundle) {
        View view =  layoutInflater.inflate(R.layout.zm_notification_exception_groups_settings,
                viewGroup, false);

        exceptionList =
                (MMNotificationExceptionGroupSettingsListView)view.findViewById(R.id.listView);

        searchEdit = view.findViewById(R.id.edtSearch);
        titleBar = view.findViewById(R.id.panelTitleBar);
        listPanel = view.findViewById(R.id.panelListView);
        searchBarPanel = view.findViewById(R.id.panelSearchBarReal);
        realSearchEdit = view.findViewById(R.id.edtSearchReal);
        clearButton = view.findViewById(R.id.btnClearSearchView);
        searchPanel = view.findViewById(R.id.panelSearch);
        saveButton = view.findViewById(R.id.btnRight);

        exceptionList.setOnItemClickListener(this);
        exceptionList.setOnScrollListener(this);

        searchEdit.setCursorVisible(false);
        clearButton.setOnClickListener(this);
        view.findViewById(R.id.btnBack).setOnClickListener(this);
        saveButton.setOnClickListener(this);

        Resources res = getResources();
        dimmedDrawable = new ColorDrawable(res.getColor(R.color.zm_dimmed_forground));

        // Restores pending changes saved under "mSettings" by onSaveInstanceState, replacing the
        // empty map.
        if (bundle != null) {
            Serializable data = bundle.getSerializable("mSettings");
            if (data != null) {
                pendingSettings = (HashMap<String, Integer>)data;
            }
        }

        realSearchEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(final Editable s) {
                // The clear button follows the text at once. Filtering is posted and skipped while
                // isResumed() is false.
                clearButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!isResumed()) {
                            return;
                        }

                        // The posted task reads the Editable when it runs, so it filters by the
                        // text at that moment.
                        updateFilter(s.toString());
                    }
                });
            }
        });

        return view;
    }

    @Override
    public boolean onBackPressed() {
        // Back is consumed only when it closed an open search bar; otherwise the host handles it.
        if (closeSearchIfOpen()) {
            return true;
        }

        return false;
    }

    @Override
    public boolean onOverlayTouched() {
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only results from the detail screen started with request code 1 in onItemClick are
        // handled. A missing mucType defaults to 1.
        if (requestCode != 1) {
            return;
        }
        if (resultCode == Activity.RESULT_OK && intent != null) {
            updateSetting(intent.getStringExtra("sessionId"),
                    intent.getIntExtra("mucType", 1));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-applies the pending map to the list and button on every resume, including after
        // restoration.
        refreshSaveButton();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("mSettings", pendingSettings);
    }

    @Override
    public void onStart() {
        super.onStart();
        ZoomMessengerUI.getInstance().addListener(messengerListener);
        NotificationSettingUI.getInstance().addListener(notificationListener);
    }

    @Override
    public void onStop() {
        // Mirrors the registrations in onStart, and runs before super.
        ZoomMessengerUI.getInstance().removeListener(messengerListener);
        NotificationSettingUI.getInstance().removeListener(notificationListener);
        super.onStop();
    }

    @Override
    public void dismiss() {
        // Closing goes through finishFragment(true) rather than the base dismiss.
        super.finishFragment(true);
    }

    @Override
    public void onKeyboardOpen() {
        isSearching = true;
        // Only a focused placeholder opens the real search bar; it is emptied and given focus, and
        // the list is dimmed.
        if (searchEdit.hasFocus()) {
            titleBar.setVisibility(View.GONE);
            listPanel.setForeground(dimmedDrawable);
            searchBarPanel.setVisibility(View.VISIBLE);
            searchPanel.setVisibility(View.GONE);
            realSearchEdit.setText("");
            realSearchEdit.requestFocus();
        }
    }

    @Override
    public void onKeyboardClosed() {
        isSearching = false;
        // The search bar stays open while it holds text that has results. Otherwise the idle
        // layout returns with the dim removed.
        if (realSearchEdit.length() == 0
                || exceptionList.getCount() == 0) {
            listPanel.setForeground(null);
            realSearchEdit.setText("");
            titleBar.setVisibility(View.VISIBLE);
            searchBarPanel.setVisibility(View.INVISIBLE);
            searchPanel.setVisibility(View.VISIBLE);
        }
        // The list is relaid out on the next handler turn, after the visibility changes take
        // effect.
        handler.post(new Runnable() {

            @Override
            public void run() {
                exceptionList.requestLayout();
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnBack) {
            handleBack();
        } else if (id == R.id.btnClearSearchView) {
            clearSearch();
        } else if (id == R.id.btnRight) {
            saveSettings();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        MMNotificationExceptionGroupItem item = exceptionList.getGroupItem(position);
        if (item == null) {
            return;
        }

        // A pending choice takes priority over the stored type, and type 0 is shown to the detail
        // screen as the global default.
        Integer type = pendingSettings.get(item.getSessionId());
        if (type == null) {
            type = item.getNotifyType();
        }
        if (type == 0) {
            type = defaultNotificationType();
        }
        // Request code 1 matches the check in onActivityResult.
        NotificationGroupDetailFragment.start(this, item.getSessionId(),
                type, 1);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
             int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // A fling closes the keyboard.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
            UiUtil.closeSoftKeyboard(getActivity(), searchEdit);
        }
    }

    @Override
    public boolean onSearchRequested() {
        // Search requests are not handled here; returning false leaves them to the caller.
        return false;
    }

    private void updateFilter(String filter) {
        if (filter == null) {
            filter = "";
        }
        // The same text as the last scheduled filter is ignored, so repeated posts for one value
        // do not restart the delay.
        if (filter.equals(filterRunnable.getFilterText())) {
            return;
        }

        filterRunnable.setFilterText(filter);
        // Each new text cancels the pending run and waits 300 ms again, so only the last text in a
        // burst is applied.
        handler.removeCallbacks(filterRunnable);
        handler.postDelayed(filterRunnable, 300);
    }

    public boolean closeSearchIfOpen() {
        // Only a visible real search bar counts as open; INVISIBLE does not.
        if (searchBarPanel.getVisibility() == View.VISIBLE) {
            titleBar.setVisibility(View.VISIBLE);
            searchBarPanel.setVisibility(View.INVISIBLE);
            searchPanel.setVisibility(View.VISIBLE);
            realSearchEdit.setText("");
            return true;
        }

        return false;
    }

    /**
     * Holds the latest filter text so updateFilter can skip duplicates. One instance is reused, so
     * a new text replaces the pending one.
     */
    public class FilterRunnable implements Runnable {
        private String filterText = "";

        public String getFilterText() {
            return filterText;
        }

        public void setFilterText(String filterText) {
            // Null is stored as "", so getFilterText never returns null.
            this.filterText = filterText == null ? "" : filterText;
        }

        @Override
        public void run() {
            String searchString = getFilterText();
            exceptionList.setFilter(filterText);
            // The list stays dimmed only while a search has no results and the title bar is
            // hidden. For example, "abc" with zero matches and the keyboard open stays dimmed.
            if ((searchString.length() > 0 && exceptionList.getCount() > 0)
                    || titleBar.getVisibility() == View.VISIBLE) {
                listPanel.setForeground(null);
            } else {
                listPanel.setForeground(dimmedDrawable);
            }
        }
    }
}
