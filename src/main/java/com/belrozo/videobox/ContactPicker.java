package com.belrozo.videobox;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.settings.SelectBuddiesFragment;
import com.belrozo.videobox.view.IMAddrBookItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import us.zoom.androidlib.app.ZMActivity;

/**
 * Hosts {@link SelectBuddiesFragment} and hands the picked contacts back to the screen that
 * opened it: RESULT_OK with "selectedItems" (a list of {@link IMAddrBookItem}) and the extras of
 * the result data it was opened with.
 */
public class ContactPicker extends ZMActivity {

    public static final String EXTRA_PARAMS = "params";
    public static final String EXTRA_RESULT_DATA = "resultData";
    public static final String RESULT_SELECTED_ITEMS = "selectedItems";

    /** Filter bit: only chat contacts, no phone address-book entries. */
    public static final int FILTER_ONLY_BUDDIES = 1;

    /** What the picker offers and how many may be picked. */
    public static class GroupSelectionParams implements Serializable {
        private static final long serialVersionUID = 1L;

        public String title;
        public boolean isMultiSelect = true;
        public boolean isOnlyBuddies;
        public boolean onlySameOrganization;
        public boolean includeRobots = true;
        public boolean onlyRobot;
        public boolean includeMe;
        public boolean filterZoomRooms;
        public boolean alternativeHost;
        public boolean showSkip;
        public boolean hasPreSelected;
        public int maxSelectCount = -1;
        public int minSelectCount = -1;
        public String alertMessage;
        public ArrayList<String> preSelected;
        /** JIDs that are not offered. */
        public ArrayList<String> excludedJids;
        /** 0 offers external contacts too; any other value leaves them out. */
        public int externalFilter;
        /** {@link #FILTER_ONLY_BUDDIES} and the like, with the JIDs in filterValue left out. */
        public int filterMode;
        public ArrayList<String> filterValue;
    }

    /** What the picker offers when inviting to a chat: those already in are shown chosen. */
    public static class Params implements Serializable {
        private static final long serialVersionUID = 1L;

        public String title;
        public ArrayList<String> preSelectedJids;
        public boolean isMultiSelect;
        /** Only people of my organisation may be added. */
        public boolean isRestrictedGroup;
        public int searchOption;
        public boolean allowEmptySelection;
        public boolean isSingleChoice;
    }

    /** Opens the picker from an activity, with the invite options turned into picker options. */
    public static void show(Activity activity, Params invite, int requestCode, Bundle resultData) {
        Intent intent = new Intent(activity, ContactPicker.class).putExtra(EXTRA_PARAMS, fromInvite(invite));
        if (resultData != null) {
            intent.putExtra(EXTRA_RESULT_DATA, resultData);
        }
        activity.startActivityForResult(intent, requestCode);
    }

    /** Opens the picker for the fragment's result, with the invite options as picker options. */
    public static void show(Fragment fragment, Params invite, int requestCode, Bundle resultData) {
        show(fragment, fromInvite(invite), requestCode, resultData);
    }

    private static GroupSelectionParams fromInvite(Params invite) {
        GroupSelectionParams params = new GroupSelectionParams();
        params.title = invite.title;
        params.preSelected = invite.preSelectedJids;
        params.hasPreSelected = invite.preSelectedJids != null && !invite.preSelectedJids.isEmpty();
        params.isMultiSelect = invite.isMultiSelect && !invite.isSingleChoice;
        params.onlySameOrganization = invite.isRestrictedGroup;
        params.minSelectCount = invite.allowEmptySelection ? 0 : 1;
        return params;
    }

    public static void show(Fragment fragment, GroupSelectionParams params, int requestCode, Bundle resultData) {
        if (fragment == null || params == null || fragment.getActivity() == null) {
            return;
        }
        if (params.isOnlyBuddies) {
            params.filterMode |= FILTER_ONLY_BUDDIES;
        }
        if (params.excludedJids != null) {
            params.filterValue = params.excludedJids;
        }
        Intent intent = new Intent(fragment.getActivity(), ContactPicker.class);
        intent.putExtra(EXTRA_PARAMS, params);
        if (resultData != null) {
            intent.putExtra(EXTRA_RESULT_DATA, resultData);
        }
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * Opens the picker with these options: the title, the JIDs already in (shown chosen, not
     * changeable), whether one contact is picked, the extras given back with the result, whether
     * only contacts of my organisation are offered, whether robots are offered, and the most that
     * may be picked (-1: no limit). The OK text, instructions and the session are not shown by
     * this picker.
     */
    public static void show(Fragment fragment, String title, ArrayList<String> preSelected, String okText,
            String instructions, boolean singleSelect, Bundle resultData, boolean onlySameOrganization,
            int requestCode, boolean includeRobots, Object session, boolean includeMe, int maxSelectCount) {
        GroupSelectionParams params = new GroupSelectionParams();
        params.title = title;
        params.preSelected = preSelected;
        params.hasPreSelected = preSelected != null && !preSelected.isEmpty();
        params.isMultiSelect = !singleSelect;
        params.onlySameOrganization = onlySameOrganization;
        params.includeRobots = includeRobots;
        params.includeMe = includeMe;
        params.maxSelectCount = maxSelectCount;
        show(fragment, params, requestCode, resultData);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The picker is only its one screen: when that closes, so does the picker.
        getSupportFragmentManager().registerFragmentLifecycleCallbacks(
                new FragmentManager.FragmentLifecycleCallbacks() {
                    @Override
                    public void onFragmentDetached(FragmentManager fm, Fragment f) {
                        if (f instanceof SelectBuddiesFragment && !isChangingConfigurations()) {
                            finish();
                        }
                    }
                }, false);
        if (savedInstanceState == null) {
            GroupSelectionParams params = (GroupSelectionParams) getIntent().getSerializableExtra(EXTRA_PARAMS);
            if (params == null) {
                finish();
                return;
            }
            SelectBuddiesFragment.show(this, params, getIntent().getBundleExtra(EXTRA_RESULT_DATA));
        }
    }

    /** Gives the picked contacts back with the extras of resultData, then closes. */
    public void onContactsSelected(List<IMAddrBookItem> items, Bundle resultData) {
        Intent data = new Intent();
        data.putExtra(RESULT_SELECTED_ITEMS, new ArrayList<>(items));
        if (resultData != null) {
            data.putExtras(resultData);
        }
        setResult(Activity.RESULT_OK, data);
        finish();
    }
}
