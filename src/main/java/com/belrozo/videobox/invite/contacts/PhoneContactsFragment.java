/*
 * Lists the phone's address-book contacts in a searchable, checkable list and texts an invite to
 * the checked numbers through the first SMS app found. onStart gathers messenger buddies' phone
 * numbers as an exclusion set, then loads, sorts and filters the contacts; the adapter's
 * notifyDataSetChanged drops rows whose number is excluded. Each edit of the search box restarts a
 * 300 ms timer whose runnable normalises the text and refilters. Checked numbers live in the
 * adapter and drive the invite button's label and enabled state. Contact-read permission is
 * requested on resume, and a denial closes the screen.
 */
package com.belrozo.videobox.invite.contacts;

import app.ui.drawable.R;
import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.belrozo.cmmlib.CmmStoragePaths;
import com.belrozo.videobox.SimpleActivity;
import com.belrozo.videobox.ptapp.AddrBookManager;
import com.belrozo.videobox.ptapp.AddrBookManager.AddrBookItem;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.PTUI;
import com.belrozo.videobox.ptapp.ZoomMessengerUI;
import com.belrozo.videobox.ptapp.mm.ZoomBuddy;
import com.belrozo.videobox.ptapp.mm.ZoomBuddyGroup;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;


import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import us.zoom.androidlib.app.BaseFragment;
import us.zoom.androidlib.util.CollectionsUtil;
import us.zoom.androidlib.util.EventAction;
import us.zoom.androidlib.util.UIElement;
import us.zoom.androidlib.util.EventTaskManager;
import us.zoom.androidlib.util.FileIconUtil;
import us.zoom.androidlib.util.LocaleUtil;
import us.zoom.androidlib.util.StringUtil;
import us.zoom.androidlib.util.UiUtil;
import us.zoom.androidlib.widget.QuickSearchListView;

/**
 * 选择手机通讯录联系人，通过短信邀请
 */
public class PhoneContactsFragment extends BaseFragment
        implements SimpleActivity.BackPressListener, TextView.OnEditorActionListener, AddrBookManager.AddrBookListener,
        View.OnClickListener, AdapterView.OnItemClickListener {
    private View titleBar;
    private EditText searchEdit;
    /**
     * 可以理解为listview
     */
    private FrameLayout listPanel;
    /**
     * 搜索区域全部内容
     */
    private View searchBarPanel;
    /**
     * 输入搜索字符输入框
     */
    private EditText searchInput;
    private Button clearSearchButton;
    private View searchPanel;
    private QuickSearchListView contactListView;
    private Button inviteButton;
    /**
     * True while the expanded search bar is in use. onKeyboardOpen sets it, and onKeyboardClosed
     * and collapseSearch clear it. It blocks a second entry into search mode and decides whether
     * clearSearch restores the title bar.
     */
    private boolean searchActive;
    /**
     * The trimmed, lowercased query last applied, where null or empty means no filter.
     * setFilterText compares new text against it to skip refiltering when nothing changed.
     */
    private String filterText;
    private ContactAdapter adapter;
    /**
     * Overlay laid over the list while searching with no visible results; it is built in
     * onCreateView, so it is null before the view exists.
     */
    private Drawable dimmedForeground = null;

    /**
     * Full sorted snapshot of the address book; filterContacts copies from it and never changes
     * it.
     */
    private List<AddrBookItem> allContacts = new ArrayList<>();
    /**
     * Maps buddy jid to phone number; only the values are used, as the adapter's exclusion set.
     */
    private Map<String, String> buddyPhones = new HashMap<>();

    /**
     * Bound to the looper of the thread that constructs the fragment; the search timer and the
     * deferred layout runnables are all posted here.
     */
    private Handler handler = new Handler();
    /**
     * 设置搜索延迟
     */
    private Runnable searchRunnable = new Runnable() {
        @Override
        public void run() {
            // The text is read when the timer fires, not when it was typed, so only the state
            // after the last edit is filtered.
            String text = searchInput.getText().toString();
            setFilterText(text);

            Drawable fg = null;
            // && binds tighter than ||, so the overlay is cleared when there is text with at least
            // one row, or whenever the title bar shows; text with zero matching rows leaves the
            // list dimmed.
            if (text.length() > 0 && contactListView.getListView().getCount() > 0 || titleBar.getVisibility() == View.VISIBLE) {
                fg = null;
            } else {
                fg = dimmedForeground;
            }
            listPanel.setForeground(fg);
        }
    };

    private ZoomMessengerUI.ZoomMessengerUIAdapter messengerListener = new ZoomMessengerUI.ZoomMessengerUIAdapter() {
    };

    private PTUI.SimplePTUIListener uiListener =
            new PTUI.SimplePTUIListener() {
            };

    /**
     * Once the collapsed search box gains focus, it waits 500 ms. If the fragment is still added
     * and resumed and the box still has focus, it enters search mode through onKeyboardOpen.
     */
    private void setupFocusListener() {
        View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(final View view, boolean hasFocus) {
                if (!hasFocus) {
                    return;
                }

                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        // The runnable returns early unless both isAdded() and isResumed() are true.
                        if (!isAdded() || !isResumed()) {
                            return;
                        }

                        int viewId = view.getId();
                        if (viewId == R.id.edtSearch) {
                            // Focus is checked again because it may have moved during the 500 ms
                            // delay.
                            if (((EditText) view).hasFocus()) {
                                onKeyboardOpen();
                            }
                        }
                    }
                };

                handler.postDelayed(runnable, 500);
            }
        };

        searchEdit.setOnFocusChangeListener(focusListener);
    }

    /**
     * Handles only code 100, the code requestContactsPermission uses. A grant asks AddrBookManager
     * to reload; a denial, or an empty result array, closes the screen.
     */
    private void handlePermissionResult(int requestCode,
                                        String[] permissions,
                                        int[] grantResults) {
        if (requestCode == 100) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // granted ...
                AddrBookManager.getInstance().reloadContacts();
            } else {
                // not grant ...
                dismiss();
            }
            return;
        }
    }

    /**
     * Opens this fragment inside a SimpleActivity launched from the given fragment, with empty
     * arguments, passing requestCode through.
     */
    public static void start(androidx.fragment.app.Fragment activity, int requestCode) {
        Bundle args = new Bundle();

        SimpleActivity.show(activity,
                PhoneContactsFragment.class.getName(),
                args, requestCode, true, 1);
    }
    /**
     * Rebuilds the adapter list from allContacts. A null or empty filter keeps everything;
     * otherwise only non-null contacts whose matchesFilter accepts the already lowercased text are
     * kept. notifyDataSetChanged then strips excluded numbers.
     */
    private void filterContacts() {
        List<AddrBookItem> filtered = new ArrayList<>();

        if (StringUtil.isEmptyOrNull(filterText)) {
            filtered.addAll(allContacts);
        } else {
            for (AddrBookItem contact : allContacts) {
                if (contact != null
                        && contact.matchesFilter(filterText)) {
                    filtered.add(contact);
                }
            }
        }
        adapter.setContacts(filtered);
        adapter.notifyDataSetChanged();
    }

    /**
     * Reads every contact from AddrBookManager by index, sorts them for the default locale and
     * reapplies the current filter, so a reload keeps the user's query.
     */
    private void loadContacts() {
        AddrBookManager addrBookManager = AddrBookManager.getInstance();
        int count = addrBookManager.getContactCount();
        allContacts.clear();
        for (int i = 0; i < count; i++) {
            allContacts.add(addrBookManager.getContactAt(i));
        }
        Collections.sort(allContacts, new AddrBookManager.AddrBookItemComparator(LocaleUtil.getDefaultLocale()));
        filterContacts();
    }

    /**
     * Clears the map up front. The early returns below leave the adapter's exclusion set as it was
     * before.
     */
    private void loadBuddyPhones() {
        buddyPhones.clear();
        ZoomMessenger messenger = PTApp.getInstance().getZoomMessenger();
        if (messenger == null) {
            return;
        }

        ZoomBuddyGroup buddyGroup = messenger.getBuddyGroup();

        if (buddyGroup == null || buddyGroup.getBuddyCount() == 0) {
            return;
        }

        // Buddies with no phone or no jid are skipped. Two buddies sharing a number both go in the
        // map, and the adapter's set collapses the duplicates.
        for (int i = 0; i < buddyGroup.getBuddyCount(); i++) {
            ZoomBuddy buddy = buddyGroup.getBuddyAt(i);
            if (null == buddy) {
                continue;
            }

            String phone = buddy.getPhoneNumber();

            if (StringUtil.isEmptyOrNull(phone)) {
                continue;
            }

            String jid = buddy.getJid();
            if (jid == null) {
                continue;
            }

            buddyPhones.put(jid, phone);
        }

        // Exclusion takes effect only when the adapter's notifyDataSetChanged removes matching
        // rows.
        adapter.setExcluded(buddyPhones.values());
        adapter.notifyDataSetChanged();
    }

    /**
     * Emptying the text also restarts the search timer through the text watcher. The title bar and
     * collapsed search box come back only when search mode is not active, and the real bar is
     * hidden with GONE here.
     */
    private void clearSearch() {
        searchInput.setText("");
        if (!searchActive) {
            titleBar.setVisibility(View.VISIBLE);
            searchBarPanel.setVisibility(View.GONE);
            searchPanel.setVisibility(View.VISIBLE);
            // Posted so the list relayout runs after the visibility changes made in this pass.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    contactListView.requestLayout();
                }
            });
        }
    }

    /**
     * Does nothing when no numbers are checked or no SMS app is found. Otherwise it hands every
     * checked number and the invite text to the first app from querySmsApps, then closes the
     * screen.
     */
    private void sendSmsInvites() {
        Set<String> numbers = adapter.getSelectedNumbers();
        if (CollectionsUtil.isEmpty(numbers)) {
            return;
        }

        // The array follows HashSet iteration order, not the order of the list.
        String[] numberArray = new String[numbers.size()];
        numbers.toArray(numberArray);

        List<ResolveInfo> list = FileIconUtil.querySmsApps(getActivity());
        if (CollectionsUtil.isEmpty(list)) {
            return;
        }
        FileIconUtil.sendSms(list.get(0), getActivity(), numberArray, getString(R.string.zm_msg_invite_by_sms_33300));

        dismiss();
    }

    /**
     * Runtime permission applies only from Android M. While access is not granted, it asks with
     * code 100, which handlePermissionResult matches, and records that a request was made; since
     * onResume calls it, the request repeats on each resume.
     */
    private void requestContactsPermission() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        if (checkSelfPermission("android.permission.READ_CONTACTS") != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, 100);
            CmmStoragePaths.setContactsPermissionRequested();
            return;
        }
    }

    private void updateClearButton() {
        clearSearchButton.setVisibility(searchInput.getText().length() > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Normalises before comparing, so "  Ann " and "ann" count as the same query and trigger no
     * refilter.
     */
    private void setFilterText(String text) {
        if (text == null) {
            return;
        }
        text = text.trim().toLowerCase(LocaleUtil.getDefaultLocale());
        if (StringUtil.isSameString(text, filterText)) {
            return;
        }
        filterText = text;
        filterContacts();
    }

    /**
     * 后退，手机自带后退按钮
     */
    @Override
    public boolean onBackPressed() {
        // Back first collapses a visible search bar and consumes the press; with the bar hidden it
        // returns false.
        return collapseSearch();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * 界面显示
     */
    @Override
    public void onResume() {
        super.onResume();
        requestContactsPermission();
        // The list refreshes on every resume, after the permission check has been issued.
        contactListView.refresh();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Exclusions load first, so the notifyDataSetChanged reached from loadContacts already
        // strips buddy numbers.
        loadBuddyPhones();
        loadContacts();
        AddrBookManager addrBookManager = AddrBookManager.getInstance();
        if (addrBookManager.isReloadNeeded()) {
            addrBookManager.reloadContacts();
        }
        addrBookManager.addListener(this);

        PTUI.getInstance().addPTUIListener(uiListener);
        ZoomMessengerUI.getInstance().addListener(messengerListener);
    }

    @Override
    public boolean onOverlayTouched() {
        return false;
    }

    @Override
    public void onStop() {
        // Removes the same three listeners added in onStart, before super tears down.
        PTUI.getInstance().removePTUIListener(uiListener);
        AddrBookManager.getInstance().removeListener(this);
        ZoomMessengerUI.getInstance().removeListener(messengerListener);
        super.onStop();
    }

    @Override
    public void dismiss() {
        finishFragment(true);
    }

    /**
     * Leaves search mode only when the real search bar is visible. It hides the bar as INVISIBLE,
     * which keeps its layout space unlike GONE in clearSearch, and clears the text. It returns
     * whether it collapsed anything.
     */
    public boolean collapseSearch() {
        if (searchBarPanel.getVisibility() == View.VISIBLE) {
            titleBar.setVisibility(View.VISIBLE);
            searchBarPanel.setVisibility(View.INVISIBLE);
            searchPanel.setVisibility(View.VISIBLE);
            searchInput.setText("");

            searchActive = false;

            return true;
        }

        return false;
    }

    /**
     * 创建view的方法
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.zm_invite_phone_contacts, container, false);
        titleBar = view.findViewById(R.id.panelTitleBar);
        searchEdit = view.findViewById(R.id.edtSearch);
        listPanel = view.findViewById(R.id.panelListViews);
        searchBarPanel = view.findViewById(R.id.panelSearchBarReal);
        searchInput = view.findViewById(R.id.edtSearchReal);
        clearSearchButton = view.findViewById(R.id.btnClearSearchView);
        searchPanel = view.findViewById(R.id.panelSearch);
        contactListView = view.findViewById(R.id.contactListView);
        inviteButton = view.findViewById(R.id.btnInvite);
        // Created here, before onStart fills it. Its constructor throws if getActivity() is null.
        adapter = new ContactAdapter(getActivity());

        Resources resource = getResources();
        dimmedForeground = new ColorDrawable(resource.getColor(R.color.zm_dimmed_forground));

        contactListView.setOnItemClickListener(this);
        contactListView.setAdapter(adapter);

        view.findViewById(R.id.btnCancel).setOnClickListener(this);
        inviteButton.setOnClickListener(this);
        searchInput.setOnEditorActionListener(this);
        clearSearchButton.setOnClickListener(this);

        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Removing the pending run before reposting debounces typing: with keys 100 ms
                // apart, only the run after the last key fires, 300 ms later.
                handler.removeCallbacks(searchRunnable);
                handler.postDelayed(searchRunnable, 300);
                updateClearButton();
            }
        });

        setupFocusListener();
        return view;
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode,
                                           final String[] permissions,
                                           final int[] grantResults) {
        // The result is queued on the fragment's event task manager instead of being handled at
        // once, and the action casts its target back to this fragment. With no manager the result
        // is dropped.
        final EventTaskManager host = getEventTaskManager();
        if (host == null) {
            return;
        }
        host.push(new EventAction() {
            @Override
            public void run(UIElement target) {
                ((PhoneContactsFragment) target).handlePermissionResult(requestCode, permissions, grantResults);
            }
        });
    }

    /**
     * Enters search mode once; a call while already active does nothing. If the collapsed box has
     * lost focus, only the flag is set and the views stay as they are.
     */
    @Override
    public void onKeyboardOpen() {
        if (searchActive) {
            return;
        }
        searchActive = true;
        if (searchEdit.hasFocus()) {
            titleBar.setVisibility(View.GONE);
            listPanel.setForeground(dimmedForeground);
            searchBarPanel.setVisibility(View.VISIBLE);
            searchPanel.setVisibility(View.GONE);
            searchInput.setText("");
            searchInput.requestFocus();
            // The parent relayout is posted so it runs after the visibility switches above.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    ViewParent parent = listPanel.getParent();
                    parent.requestLayout();
                }
            });
        }
    }

    /**
     * Always clears searchActive. The search UI is torn down only when the query is empty or the
     * list has no rows, so a query with results stays on screen after the keyboard hides.
     */
    @Override
    public void onKeyboardClosed() {
        searchActive = false;
        if (searchEdit == null) {
            return;
        }
        if (searchInput.length() == 0 || contactListView.getListView().getCount() == 0) {
            listPanel.setForeground(null);
            searchInput.setText("");
            titleBar.setVisibility(View.VISIBLE);
            searchBarPanel.setVisibility(View.INVISIBLE);
            searchPanel.setVisibility(View.VISIBLE);
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                contactListView.requestLayout();
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (null == v) {
            return;
        }

        int viewId = v.getId();
        if (viewId == R.id.btnCancel) {
            dismiss();
        } else if (viewId == R.id.btnInvite) {
            sendSmsInvites();
        } else if (viewId == R.id.btnClearSearchView) {
            clearSearch();
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        int viewId = v.getId();
        if (viewId == R.id.edtSearchReal) {
            UiUtil.hideKeyboard(getActivity(), searchInput);
            return true;
        }
        return false;
    }

    /**
     * 列表点击
     */
    @Override
    public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
        // Toggles the tapped contact's number in the selection. Selection is keyed by number, so
        // contacts sharing a number toggle together.
        Object obj = contactListView.getItemAtPosition(position);
        if (!(obj instanceof AddrBookItem)) {
            return;
        }
        AddrBookItem contact = (AddrBookItem) obj;
        boolean bChecked = adapter.getSelectedNumbers().contains(contact.phoneNumber);

        // A contact with a null or empty number never becomes checked, because setSelected ignores
        // such numbers.
        adapter.setSelected(contact.phoneNumber, !bChecked);
        adapter.notifyDataSetChanged();

        // The button is enabled with at least one number checked, and its label shows the count;
        // three checked numbers give zm_btn_invite_33300 formatted with 3.
        inviteButton.setEnabled(!adapter.getSelectedNumbers().isEmpty());

        int selected = adapter.getSelectedNumbers().size();

        String strSend = selected == 0 ? getString(R.string.zm_btn_invite)
                : getString(R.string.zm_btn_invite_33300,
                new Object[]{Integer.valueOf(selected)});
        inviteButton.setText(strSend);
    }

    @Override
    public boolean onSearchRequested() {
        return false;
    }

    @Override
    public void onAddrBookChanged() {
        // Rebuilds from the manager and reapplies the current filter; checked numbers held in the
        // adapter survive the rebuild.
        loadContacts();
    }

    /**
     * Holds the filtered rows, the checked numbers and the excluded numbers. Both selection and
     * exclusion are keyed by phone number, not by row.
     */
    static class ContactAdapter extends QuickSearchListView.QuickSearchAdapter {
        /**
         * items
         */
        private List<AddrBookItem> contacts = new ArrayList<>();

        /**
         * Untouched by setContacts, so checks persist through filtering and reloads.
         * getSelectedNumbers returns this live set.
         */
        private Set<String> selectedNumbers = new HashSet<>();

        private Set<String> excludedNumbers = new HashSet<>();

        private Context context;

        public ContactAdapter(Context context) {
            if (null == context) {
                throw new RuntimeException("can not init ContactAdapter with context null");
            }

            this.context = context;
        }

        @Override
        public String getItemSortKey(Object view) {
            if (view instanceof AddrBookItem) {
                return ((AddrBookItem) view).sortKey;
            }
            return null;
        }

        public void setSelected(String number, boolean selected) {
            if (StringUtil.isEmptyOrNull(number)) {
                return;
            }
            if (selected) {
                selectedNumbers.add(number);
            } else {
                selectedNumbers.remove(number);
            }
        }

        /**
         * Replaces the whole exclusion set; a null collection leaves it empty.
         */
        public void setExcluded(Collection<String> numbers) {
            excludedNumbers.clear();
            if (numbers != null) {
                excludedNumbers.addAll(numbers);
            }
        }

        public void setContacts(List<AddrBookItem> contactList) {
            this.contacts.clear();
            if (null != contactList) {
                this.contacts.addAll(contactList);
            }
        }

        public Set<String> getSelectedNumbers() {
            return selectedNumbers;
        }

        @Override
        public int getCount() {
            return contacts.size();
        }

        @Override
        public AddrBookItem getItem(int i) {
            // Out-of-range indexes, negative ones included, give null.
            if (i < 0 || i >= contacts.size()) {
                return null;
            }

            return contacts.get(i);
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view_item_all, ViewGroup viewGroup) {
            // A recycled view is reused without any type check.
            if (null == view_item_all) {
                view_item_all = View.inflate(context, R.layout.zm_phone_contact_item, null);
            }

            TextView txtName = view_item_all.findViewById(R.id.txtContactName);
            TextView txtNumber = view_item_all.findViewById(R.id.txtContactNumber);
            TextView txtInZoom = view_item_all.findViewById(R.id.txtInZoom);
            CheckedTextView checked = view_item_all.findViewById(R.id.checked);

            AddrBookItem contact = getItem(i);
            if (null == contact) {
                return view_item_all;
            }

            txtName.setText(contact.displayName);
            txtNumber.setText(contact.phoneNumber);
            // In this list the in-app marker is always hidden and the check box always shown.
            txtInZoom.setVisibility(View.GONE);
            checked.setVisibility(View.VISIBLE);
            checked.setChecked(selectedNumbers.contains(contact.phoneNumber));

            return view_item_all;
        }

        /**
         * Prunes rows in place before notifying, so every refresh, a selection toggle included,
         * reapplies the exclusion set. The index steps back after a removal so the row that
         * shifted into slot i is still checked; removing row 2 of 5 means the new row 2 is checked
         * next.
         */
        @Override
        public void notifyDataSetChanged() {
            // 移除已是 Zoom 联系人的号码
            for (int i = 0; i < contacts.size(); i++) {
                AddrBookItem contact = contacts.get(i);
                if (excludedNumbers.contains(contact.phoneNumber)) {
                    contacts.remove(i);
                    i--;
                }
            }
            super.notifyDataSetChanged();
        }
    }
}
